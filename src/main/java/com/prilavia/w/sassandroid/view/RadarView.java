/*
 * Draws a radar chart: a web of five concentric rings and spokes, a label at the end of each
 * spoke, and an outline joining the data values, with a dot at each value point. titles sets how
 * many spokes there are and the angle between them. data supplies one value per spoke, so it must
 * hold at least as many entries as titles. onSizeChanged fixes the center and radius, and onDraw
 * draws the grid, spokes and titles, then recomputes maxValue from data before drawing the value
 * outline. updateView and setData swap in new lists and post a redraw.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prilavia.w.sassandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图
 */

public class RadarView extends View {

    private Paint mainPaint;    // 画笔
    private Paint textPaint;    // 绘制文字
    private Paint valuePaint;   // 值区域的画笔
    private Paint valuePaintText;   // 值区域的文字画笔
    private Paint valuePaintlandian;   // 画小蓝点
    private Paint valuePaintbaidian;   // 画小白点



    /**
     * Always the size of titles after init or updateView. setData does not change it.
     */
    private int count = 5;      //数量：默认五边形
    /**
     * Computed by integer division: 5 spokes give 72, but 7 spokes give 51, not 51.43.
     */
    private float angle;        //角度：360 / 数量
    private float radius;       // 外接圆半径
    private float centerX;      // 中心点X
    private float centerY;      // 中心点Y
    private int valueRadius = 8;
    /**
     * The value that would reach the full radius. onDraw overwrites it on every draw.
     */
    private double maxValue = 100;

    private Context mContext;

    private List<String> titles;     // 要显示的数据
    private List<Double> data;       // 数据

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public RadarView(Context context) {
        // Each constructor chains to the three-argument one, which sets mContext and runs init.
        this(context, null);
        this.mContext = context;

    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    private void init() {
        mainPaint = new Paint();
        mainPaint.setColor(mContext.getResources().getColor(R.color.fute_qing));        // 主画笔颜色
        mainPaint.setAntiAlias(true);               // 抗锯齿
        mainPaint.setStrokeWidth(1);             // 画笔宽度
        mainPaint.setStyle(Paint.Style.STROKE);     // 画笔的填充类型

        textPaint = new Paint();
        textPaint.setColor(mContext.getResources().getColor(R.color.fute_qing2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Paint text size is in pixels, so labels do not scale with screen density.
        textPaint.setTextSize(18);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);

        valuePaint = new Paint();                   // 数值画笔
        valuePaint.setColor(Color.parseColor("#0263ff"));             // 数值画笔颜色

        valuePaint.setAntiAlias(true);              // 抗锯齿
        valuePaint.setStrokeWidth(5);            // 画笔宽度
        valuePaint.setStyle(Paint.Style.STROKE);      // 画笔的填充类型

        valuePaintText = new Paint();
        valuePaintText.setColor(Color.parseColor("#0263ff"));
        valuePaintText.setTextAlign(Paint.Align.CENTER);
        valuePaintText.setTextSize(18);
        valuePaintText.setStrokeWidth(2);
        valuePaintText.setAntiAlias(true);

        valuePaintlandian = new Paint();                   // 画小蓝点
        valuePaintlandian.setColor(Color.parseColor("#0263ff"));             // 颜色
        valuePaintlandian.setAntiAlias(true);              // 抗锯齿
        valuePaintlandian.setStrokeWidth(1);            // 画笔宽度
        valuePaintlandian.setStyle(Paint.Style.FILL);      // 画笔的填充类型

        valuePaintbaidian = new Paint();                   // 画小白点
        valuePaintbaidian.setColor(Color.WHITE);             // 颜色
        valuePaintbaidian.setAntiAlias(true);              // 抗锯齿
        valuePaintbaidian.setStrokeWidth(1);            // 画笔宽度
        valuePaintbaidian.setStyle(Paint.Style.FILL);      // 画笔的填充类型

        // Five empty titles and five zero values mean that, before any update, a pentagon grid is
        // drawn with no labels and every value point at the center.
        titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add("");
        titles.add("");
        titles.add("");
        count = titles.size();

        data = new ArrayList<>();
        data.add(0.0);
        data.add(0.0);
        data.add(0.0);
        data.add(0.0);
        data.add(0.0);

        angle = 360 / count;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Math.min(w, h) / 2 uses integer division before scaling. With w=301 and h=400 this gives
        // 150 * 0.8 = 120, and centerX becomes 150.
        radius = Math.min(w, h) / 2 * 0.8f;
        centerX = w / 2;
        centerY = h / 2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPolygon(canvas);
        drawLines(canvas);
        drawTitle(canvas);

        // max 为最大值
        double max = 0.0;
        // Values of zero or below never raise max, so all-nonpositive data falls to the 100
        // default.
        for(int i = 0;i<data.size();i++){
            if(data.get(i)>max){
                max = data.get(i);
            }
        }
        if(max>0.0){
            // For example, values peaking at 80 give maxValue 88, so the largest point sits at
            // about 91% of the radius.
            maxValue = max*1.1;         // 最大值加10%
        }else{
            maxValue = 100;
        }

        drawRegion(canvas);
    }

    /**
     * A null or empty labels list is ignored, so titles, data, count and angle keep their old
     * values.
     */
    public void updateView(List<String> labels, List<Double>  values){
        if(labels==null||labels.size()==0){
            return;
        }
        // values must be non-null and hold at least labels.size() entries, or onDraw fails. Both
        // lists are stored as given.
        this.data = values;
        this.titles = labels;
        count = labels.size();
        // For example, 3 labels give 120 degrees. The empty check above keeps count from being
        // zero here.
        angle = 360 / count;
        postInvalidate();

    }

    private void drawPolygon(Canvas canvas) {


        Path path = new Path();
        float r = 0;
        path.reset();
        // Always five rings, whatever the data. With radius 120 the rings sit at 24, 48, 72, 96
        // and 120.
        for(int i=1;i<=5;i++){
            r = radius/5*i;
            // Each ring starts at the top vertex; vertex i1 lies angle*i1 degrees clockwise from
            // straight up.
            path.moveTo(centerX, centerY-r);
            for (int i1 = 1; i1 < count; i1++) {
                float x;
                float y;
                // All four quadrant branches give the same point, (centerX + r·sinθ, centerY −
                // r·cosθ). For θ=72 and r=100 that is about 95.1 right of and 30.9 above the
                // center.
                if(angle*(i1)<=90){
                    x = (float) (centerX+Math.sin(Math.toRadians(angle*(i1)))*r);
                    y = (float) (centerY-Math.cos(Math.toRadians(angle*(i1)))*r);
                }else if(angle*(i1)>90&&angle*(i1)<=180){
                    x = (float) (centerX+Math.cos(Math.toRadians(angle*(i1)-90))*r);
                    y = (float) (centerY+Math.sin(Math.toRadians(angle*(i1)-90))*r);
                }else if(angle*(i1)>180&&angle*(i1)<=270){
                    x = (float) (centerX-Math.sin(Math.toRadians(angle*(i1)-180))*r);
                    y = (float) (centerY+Math.cos(Math.toRadians(angle*(i1)-180))*r);
                }else{
                    x = (float) (centerX-Math.cos(Math.toRadians(angle*(i1)-270))*r);
                    y = (float) (centerY-Math.sin(Math.toRadians(angle*(i1)-270))*r);
                }
                path.lineTo(x,y);
                path.moveTo(x, y);
            }
            // Closes the ring by returning to its top vertex before the next, larger ring starts.
            path.lineTo(centerX, centerY-r);
        }
        path.close();
        canvas.drawPath(path, mainPaint);

    }

    // View的中心向外扩散的线
    private void drawLines(Canvas canvas) {
        float x;
        float y;
        float r = radius;
        Path path = new Path();
        path.reset();
        path.moveTo(centerX, centerY);
        // The first spoke points straight up; the loop then adds one spoke per remaining vertex.
        path.lineTo(centerX, centerY-r);

        for (int i = 1; i < count; i++) {
            path.moveTo(centerX, centerY);
            if (angle*i<=90) {
                x = (float) (centerX+r* Math.sin(Math.toRadians(angle*i)));
                y = (float) (centerY-r* Math.cos(Math.toRadians(angle*i)));
            }else if(angle*i>90&&angle*i<=180){
                x = (float) (centerX+r* Math.cos(Math.toRadians(angle*i-90)));
                y = (float) (centerY+r* Math.sin(Math.toRadians(angle*i-90)));
            }else if(angle*i>180&&angle*i<=270){
                x = (float) (centerX-r* Math.sin(Math.toRadians(angle*i-180)));
                y = (float) (centerY+r* Math.cos(Math.toRadians(angle*i-180)));
            }else{
                x = (float) (centerX-r* Math.cos(Math.toRadians(angle*i-270)));
                y = (float) (centerY-r* Math.sin(Math.toRadians(angle*i-270)));
            }

            path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, mainPaint);
    }
    private void drawTitle(Canvas canvas) {
        // Full line height, used to space labels away from the chart.
        float fontHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        float x;
        float y;
        float w = 10;
        x = centerX;
        y = centerY-radius;
        // The top label is centered on the top vertex and raised half a line height above it.
        canvas.drawText(titles.get(0), x, y-fontHeight/2, textPaint);
        for (int i = 1; i < count; i++) {
            if(angle*i<=90){
                x = (float) (centerX+radius* Math.sin(Math.toRadians(angle*i)));
                y = (float) (centerY-radius* Math.cos(Math.toRadians(angle*i)));
                // Text is center-aligned, so labels on the right half are shifted right by half
                // their length times fontHeight plus 10. With fontHeight 20, a 4-character label's
                // center moves 50 px right of its vertex.
                canvas.drawText(titles.get(i), x+titles.get(i).length()*fontHeight/2+w, y, textPaint);
            }else if(angle*i>90 && angle*i<180){
                x = (float) (centerX+radius* Math.cos(Math.toRadians(angle*i-90)));
                y = (float) (centerY+radius* Math.sin(Math.toRadians(angle*i-90)));
                canvas.drawText(titles.get(i), x+titles.get(i).length()*fontHeight/2+w, y, textPaint);
            }else if(angle*i==180){
                x = (float) (centerX+radius* Math.cos(Math.toRadians(angle*i-90)));
                y = (float) (centerY+radius* Math.sin(Math.toRadians(angle*i-90)));
                canvas.drawText(titles.get(i), x, y+fontHeight, textPaint);
            }else if(angle*i>180&&angle*i<=270){
                x = (float) (centerX-radius* Math.sin(Math.toRadians(angle*i-180)));
                y = (float) (centerY+radius* Math.cos(Math.toRadians(angle*i-180)));
                // Left-half labels mirror the right-half shift, moving left by the same amount.
                canvas.drawText(titles.get(i), x-titles.get(i).length()*fontHeight/2-w, y, textPaint);
            }else{
                x = (float) (centerX-radius* Math.cos(Math.toRadians(angle*i-270)));
                y = (float) (centerY-radius* Math.sin(Math.toRadians(angle*i-270)));
                canvas.drawText(titles.get(i), x-titles.get(i).length()*fontHeight/2-w, y, textPaint);
            }
        }
    }

    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        float r;
        float x;
        float y;
        float fontHeight2 = textPaint.getFontMetrics().descent;
        float fontHeight3 = textPaint.getFontMetrics().ascent;
        path.reset();
        // A value's distance from the center is value / maxValue * radius. With value 50, maxValue
        // 88 and radius 120, r is about 68.2.
        r = (float)(data.get(0)/maxValue*radius);
        path.moveTo(centerX, centerY-r);
        // Keep every value point so the dots can be drawn after the outline.
        float pathX[] = new float[count];
        float pathY[] = new float[count];
        pathX[0] = centerX;
        pathY[0] = centerY-r;
        for (int i = 1; i < count; i++) {
            r = (float)(data.get(i)/maxValue*radius);
            if(angle*i<=90){
                x = (float) (centerX+Math.sin(Math.toRadians(angle*i))*r);
                y = (float) (centerY-Math.cos(Math.toRadians(angle*i))*r);
                if(data.get(i)>0){

                }
            }else if(angle*i>90&&angle*i<=180){
                x = (float) (centerX+Math.cos(Math.toRadians(angle*i-90))*r);
                y = (float) (centerY+Math.sin(Math.toRadians(angle*i-90))*r);
            }else if(angle*i==180){
                x = (float) (centerX+Math.cos(Math.toRadians(angle*i-90))*r);
                y = (float) (centerY+Math.sin(Math.toRadians(angle*i-90))*r);
            }else if(angle*i>180&&angle*i<=270){
                x = (float) (centerX-Math.sin(Math.toRadians(angle*i-180))*r);
                y = (float) (centerY+Math.cos(Math.toRadians(angle*i-180))*r);
            }else{
                x = (float) (centerX-Math.cos(Math.toRadians(angle*i-270))*r);
                y = (float) (centerY-Math.sin(Math.toRadians(angle*i-270))*r);
            }
            path.lineTo(x, y);
            path.moveTo(x, y);
            // After the last spoke, the outline is joined back to the first value point on the top
            // spoke.
            if(i==count-1){
                r = (float)(data.get(0)/maxValue*radius);
                path.lineTo(centerX, centerY-r);
            }
            pathX[i] = x;
            pathY[i] = y;
        }
        path.close();
        canvas.drawPath(path, valuePaint);

        // 画小蓝点
        for(int i = 0;i<count;i++){
          // A 2 px white dot drawn over a 4 px blue dot makes each point look like a ring.
          canvas.drawCircle(pathX[i],pathY[i],4,valuePaintlandian);
          canvas.drawCircle(pathX[i],pathY[i],2,valuePaintbaidian);
        }
        double myscore = data.get(0);

    }


    public void setMainPaint(Paint mainPaint) {
        this.mainPaint = mainPaint;
        postInvalidate();
    }

    /**
     * No redraw is posted; the new paint shows on the next draw.
     */
    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setValuePaint(Paint valuePaint) {
        this.valuePaint = valuePaint;
        postInvalidate();
    }

    public void setData(List<Double> data) {
        // The list must hold at least count entries. titles, count and angle stay unchanged.
        this.data = data;
        postInvalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
}
