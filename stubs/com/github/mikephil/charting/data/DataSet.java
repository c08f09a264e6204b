// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// DataSet: the entries of one series with their colours and value-text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 10f;

    protected DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getValues() { return values; }

    /** Sets one colour for the whole series. */
    public void y1(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Sets the colours, used in turn by the entries (the list starts again after its last colour). */
    public void A1(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of the entry at index. */
    public int e0(int index) { return colors.get(index % colors.size()); }

    /** Sets the formatter of the value texts. */
    public void o0(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter valueFormatter() { return valueFormatter; }

    /** Sets the colour of the value texts. */
    public void Q(int color) { valueTextColor = color; }

    public int valueTextColor() { return valueTextColor; }

    /** Sets the size of the value texts, in dp. */
    public void A0(float size) { valueTextSize = size; }

    public float valueTextSize() { return valueTextSize; }
}
