// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// ChartTouchListener: only its gesture type is used, in the gesture callbacks.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    /**
     * Empty, unlike MPAndroidChart's, so only null can be passed.
     */
    public enum ChartGesture { }
}
