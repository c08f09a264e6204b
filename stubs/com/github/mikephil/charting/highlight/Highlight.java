// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Highlight: a touched point (this plain stand-in highlights nothing).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
