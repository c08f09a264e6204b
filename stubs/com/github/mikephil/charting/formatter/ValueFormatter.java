// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// ValueFormatter: turns axis values, point values and pie values into text; callers override the forms they need.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

public class ValueFormatter {
    /** The text of an axis value: whole numbers without decimals, others with up to two. */
    public String h(float value) {
        // Gives "3" for 3, unlike MPAndroidChart's "3.0".
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.valueOf(Math.round(value * 100f) / 100f);
    }

    /** The text drawn at a point. */
    public String j(Entry entry) { return h(entry.c()); }

    /** The text of a pie slice's value. */
    public String getFormattedValue(float value, PieEntry pieEntry) { return h(value); }
}
