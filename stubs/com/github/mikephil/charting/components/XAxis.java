// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// XAxis: a line chart's x axis: where it sits, whether its labels show, their count and formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawLabels = true;
    private ValueFormatter valueFormatter;
    private int labelCount = 6;

    /** Sets the position. */
    public void A0(XAxisPosition position) { this.position = position; }

    /** Draws the labels. */
    public void y0(boolean draw) { drawLabels = draw; }

    public boolean drawLabels() { return drawLabels; }

    /** Sets the label formatter (null: the plain numbers). */
    public void u0(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter valueFormatter() { return valueFormatter; }

    /** Sets how many labels show at most. */
    public void q0(int count) { labelCount = count; }

    /** Sets how many labels show at most; force is taken as given. */
    public void r0(int count, boolean force) { labelCount = count; }

    public int labelCount() { return labelCount; }
}
