/* Stand-in for MPAndroidChart's LineChart (not served here): holds the LineData it is given and draws each set plainly as a polyline with its points, fill and values. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Connects the points with straight segments only, so a set's drawing mode such as cubic or
 * stepped has no effect here.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY() * mPhaseY);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            // The fill takes the line's colour at a fixed alpha of 85, so the set's own fill
            // colour and fill alpha are not applied as they are in the library.
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = py(Math.max(mYMin, Math.min(mYMax, 0f)));
                fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), base);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), base);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(0));
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);

            // Circles are always drawn, with a white hole and one colour per set, so the library's
            // switch to hide circles, the hole colour and per-entry circle colours have no effect.
            float radius = dp(set.getCircleRadius());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY() * mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(format(set.getValueFormatter(), e.getY()), x, y - radius - dp(3f), mTextPaint);
                }
            }
        }
    }
}
