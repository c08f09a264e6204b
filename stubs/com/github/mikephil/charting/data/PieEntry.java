// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// PieEntry: one slice's value, label and data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    /** The slice's label. */
    public String l() { return label; }
}
