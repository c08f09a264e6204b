// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Entry: a point with x, y and the data object the caller hangs on it; only the members this project's code calls
// (c() is the y value and a() the data, under the names the callers use).
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    /** The y value. */
    public float c() { return y; }

    /** The data object handed in with the point. */
    public Object a() { return data; }
}
