// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// AxisBase: an axis's minimum and the drawing switches the code sets on it (this plain drawing only reads the
// minimum; the switches are kept as they are set).
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private boolean e0, f0 = true, g0 = true, h0 = true, j0 = true;

    /** Sets the axis minimum. */
    public void e0(float minimum) { axisMinimum = minimum; }

    /** The minimum set, or null. */
    public Float axisMinimum() { return axisMinimum; }

    public void f0(boolean on) { f0 = on; }

    public void g0(boolean on) { g0 = on; }

    public void h0(boolean on) { h0 = on; }

    public void j0(boolean on) { j0 = on; }
}
