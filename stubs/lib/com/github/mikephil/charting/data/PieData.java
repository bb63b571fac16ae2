/* Stand-in for MPAndroidChart's PieData (not served here): the one slice set of a PieChart. */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData() {
        super();
    }

    public PieData(PieDataSet dataSet) {
        super();
        mDataSets.add(dataSet);
    }

    public void setDataSet(PieDataSet dataSet) {
        mDataSets.clear();
        mDataSets.add(dataSet);
    }

    public PieDataSet getDataSet() {
        return mDataSets.isEmpty() ? null : mDataSets.get(0);
    }
}
