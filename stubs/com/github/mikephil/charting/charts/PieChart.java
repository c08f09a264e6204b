// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// PieChart: draws each slice in its colour, its angle in proportion to its value, with the hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSlicesUnderHole;
    /**
     * This stub draws no entry labels, no value texts and no translucent ring round the hole, and
     * it only stores the rotation flag; MPAndroidChart draws the labels, values and ring by
     * default and rotates the pie on touch.
     */
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The hole's radius, in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setDrawSlicesUnderHole(boolean draw) { drawSlicesUnderHole = draw; }

    public void setDrawEntryLabels(boolean draw) { drawEntryLabels = draw; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.Q();
        List<PieEntry> values = set.getValues();
        float total = 0f;
        for (PieEntry e : values) total += Math.max(e.c(), 0f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0f || total <= 0f) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float start = -90f;
        for (int i = 0; i < values.size(); i++) {
            float sweep = 360f * Math.max(values.get(i).c(), 0f) / total;
            paint.setColor(set.e0(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
    }
}
