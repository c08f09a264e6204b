// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// LineChart: draws a line through the points (filled below, with circles and value texts as set) over the x
// labels its XAxis formats.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ValueFormatter plainFormatter = new ValueFormatter();
    /**
     * The scale, pinch, drag, double-tap and highlight flags, the gesture listener and the marker
     * are only stored; this stub handles no gestures and never shows the marker, unlike
     * MPAndroidChart.
     */
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private OnChartGestureListener gestureListener;
    private MarkerView marker;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public XAxis getXAxis() { return xAxis; }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }

    public void setOnChartGestureListener(OnChartGestureListener listener) { gestureListener = listener; }

    public MarkerView getMarker() { return marker; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        // This draws only the one set the data holds, with no grid lines, axis lines or y-axis
        // labels, whereas MPAndroidChart draws grid lines and labels for both y axes by default.
        LineDataSet set = data.Q();
        List<Entry> points = set.getValues();
        if (points.isEmpty()) return;
        float labelSize = dp(10);
        float left = getPaddingLeft() + dp(12);
        float right = getWidth() - getPaddingRight() - dp(12);
        float top = getPaddingTop() + dp(18);
        float bottom = getHeight() - getPaddingBottom() - (xAxis.drawLabels() ? labelSize + dp(8) : dp(4));
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : points) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.c());
            maxY = Math.max(maxY, e.c());
        }
        if (axisLeft.axisMinimum() != null) minY = axisLeft.axisMinimum();
        if (maxY <= minY) maxY = minY + 1f;
        if (maxX <= minX) { minX -= 0.5f; maxX += 0.5f; }
        int n = points.size();
        float[] xs = new float[n];
        float[] ys = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            xs[i] = left + (points.get(i).getX() - minX) / (maxX - minX) * (right - left);
            ys[i] = bottom - (points.get(i).c() - minY) / (maxY - minY) * (bottom - top);
            if (i == 0) line.moveTo(xs[i], ys[i]); else line.lineTo(xs[i], ys[i]);
        }
        Drawable fill = set.fillDrawable();
        if (set.drawFilled() && fill != null) {
            Path area = new Path(line);
            area.lineTo(xs[n - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            canvas.save();
            canvas.clipPath(area);
            fill.setBounds((int) left, (int) top, (int) right, (int) bottom);
            fill.draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.lineWidth());
        paint.setColor(set.e0(0));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n && set.drawCircles(); i++) {
            paint.setColor(set.circleColor());
            canvas.drawCircle(xs[i], ys[i], dp(set.circleRadius()), paint);
            if (set.drawCircleHole()) {
                paint.setColor(set.circleHoleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.circleHoleRadius()), paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter valueFormatter = set.valueFormatter() != null ? set.valueFormatter() : plainFormatter;
        if (data.drawValues()) {
            paint.setColor(set.valueTextColor());
            paint.setTextSize(dp(set.valueTextSize()));
            for (int i = 0; i < n; i++) {
                String text = valueFormatter.j(points.get(i));
                if (text != null && !text.isEmpty()) canvas.drawText(text, xs[i], ys[i] - dp(6), paint);
            }
        }
        if (xAxis.drawLabels()) {
            ValueFormatter labels = xAxis.valueFormatter() != null ? xAxis.valueFormatter() : plainFormatter;
            // X labels go on every step-th point, not at evenly spaced axis values as in
            // MPAndroidChart: 12 points with labelCount 6 give step 2, so labels fall on points 0,
            // 2, 4, 6, 8 and 10.
            int step = Math.max(1, (int) Math.ceil(n / (double) Math.max(1, xAxis.labelCount())));
            paint.setColor(xAxis.textColor());
            paint.setTextSize(labelSize);
            for (int i = 0; i < n; i += step) {
                canvas.drawText(labels.h(points.get(i).getX()), xs[i], bottom + labelSize + dp(4), paint);
            }
        }
    }
}
