// Stand-in for MPAndroidChart's BarEntry (the library is not served): a bar that is one value, or
// a stack of values whose sum is its y; only the members chart/buffer calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        this.yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals, true) + sum(vals, false));
        this.yVals = vals;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() { return yVals; }

    /** The sum of the stack's negative values, as a positive number. */
    public float getNegativeSum() { return yVals == null ? 0f : -sum(yVals, false); }

    private static float sum(float[] vals, boolean positive) {
        float sum = 0f;
        for (float v : vals) {
            if (positive ? v > 0 : v < 0) sum += v;
        }
        return sum;
    }
}
