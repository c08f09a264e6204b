// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Description: the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty by default; MPAndroidChart's starts as "Description Label".
     */
    private String text = "";

    /** Sets the text. */
    public void q(String text) { this.text = text; }
}
