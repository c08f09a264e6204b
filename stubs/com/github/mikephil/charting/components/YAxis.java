// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// YAxis: a chart's value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean axisLine = true;

    /** Draws the axis line. */
    public void N0(boolean draw) { axisLine = draw; }
}
