// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// PieDataSet: the slices, their colours and value-text settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { OUTSIDE_SLICE }

    /**
     * Null until set, unlike MPAndroidChart's INSIDE_SLICE default.
     */
    private ValuePosition yValuePosition;
    private boolean drawValues = true;
    private int valueLineColor = 0xFF000000;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Sets where the value texts go. */
    public void f2(ValuePosition position) { yValuePosition = position; }

    /** Draws the value texts. */
    public void c1(boolean draw) { drawValues = draw; }

    /** Sets the colour of the lines to outside value texts. */
    public void Y1(int color) { valueLineColor = color; }
}
