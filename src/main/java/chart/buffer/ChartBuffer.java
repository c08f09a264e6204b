/*
 * Base for buffers that turn one data object into a flat float array: feed fills buffer through
 * the write cursor index, phaseX and phaseY scale how much is read and how tall it is drawn, and
 * reset rewinds the cursor.
 */
package chart.buffer;

public abstract class ChartBuffer<T> {

    public float phaseX = 1f;

    public float phaseY = 1f;

    public int from = 0;

    public int to = 0;

    public int index = 0;

    public final float[] buffer;

    public ChartBuffer(int size) {
        buffer = new float[size];
    }

    public abstract void feed(T data);


    public void setFrom(int from) {
        this.from = from < 0 ? 0 : from;
    }

    public void setTo(int to) {
        this.to = to < 0 ? 0 : to;
    }

    public void reset() {
        index = 0;
    }

    public void setPhase(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public int size() {
        return buffer.length;
    }
}
