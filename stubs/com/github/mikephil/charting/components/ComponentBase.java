// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// ComponentBase: a chart part that can be switched off and has a text colour.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;

    /** Switches the part on or off. */
    public void g(boolean enabled) { this.enabled = enabled; }

    public boolean enabled() { return enabled; }

    /** Sets the text colour. */
    public void h(int color) { textColor = color; }

    public int textColor() { return textColor; }
}
