// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// MarkerView: the view shown at a highlighted point, inflated from the caller's layout (this plain stand-in
// highlights nothing, so it is never drawn).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends FrameLayout {
    private float offsetX;
    private float offsetY;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Sets the offset from the point. */
    public void d(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Refreshes the content for the highlighted entry. */
    public void c(Entry entry, Highlight highlight) {
    }
}
