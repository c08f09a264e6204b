// Stand-in for MPAndroidChart's Entry (the library is not served): a point with x and y, holding
// only the members this project's code calls.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }
}
