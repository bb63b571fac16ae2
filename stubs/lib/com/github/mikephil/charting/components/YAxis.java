/* Stand-in for MPAndroidChart's YAxis (not served here): a vertical axis (the chart has a left and a right one). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
