// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Legend: the chart's own legend (this stand-in draws none; the app draws its legend itself).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
