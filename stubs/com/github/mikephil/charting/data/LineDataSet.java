// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// LineDataSet: a line's points, its colour and width, fill, circles and value texts.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    /**
     * Only LINEAR, unlike MPAndroidChart, which also has stepped and Bezier modes.
     */
    public enum Mode { LINEAR }

    private Mode mode = Mode.LINEAR;
    /**
     * Default 1, unlike MPAndroidChart's 2.5; kept as given with no cap at 10.
     */
    private int lineWidth = 1;
    private Drawable fillDrawable;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private boolean drawHighlightIndicators = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private int circleHoleColor = 0xFFFFFFFF;
    private int circleColor = 0xFF8CEAFF;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) { this.mode = mode; }

    /** Sets the line width, in pixels. */
    public void g2(int width) { lineWidth = width; }

    public int lineWidth() { return lineWidth; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    public Drawable fillDrawable() { return fillDrawable; }

    /** Sets the alpha of a plain fill colour (a fill drawable is drawn as it is). */
    public void d2(int alpha) { fillAlpha = alpha; }

    /** Fills the area under the line. */
    public void c1(boolean filled) { drawFilled = filled; }

    public boolean drawFilled() { return drawFilled; }

    /** Draws the highlight lines at a touched point. */
    public void s0(boolean draw) { drawHighlightIndicators = draw; }

    /** Draws a circle at each point. */
    public void x2(boolean draw) { drawCircles = draw; }

    public boolean drawCircles() { return drawCircles; }

    /** Draws a hole in each circle. */
    public void w2(boolean draw) { drawCircleHole = draw; }

    public boolean drawCircleHole() { return drawCircleHole; }

    /** Sets the circle radius, in dp. */
    public void t2(float radius) { circleRadius = radius; }

    public float circleRadius() { return circleRadius; }

    /** Sets the hole radius, in dp. */
    public void s2(float radius) { circleHoleRadius = radius; }

    public float circleHoleRadius() { return circleHoleRadius; }

    public void n2(int color) { circleHoleColor = color; }

    public int circleHoleColor() { return circleHoleColor; }

    public void r2(int color) { circleColor = color; }

    public int circleColor() { return circleColor; }
}
