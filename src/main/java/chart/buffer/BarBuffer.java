/*
 * Turns a bar data set into rectangles stored as left, top, right, bottom quadruples in the
 * inherited float array. Each bar is centred on its entry's x with width mBarWidth. A plain entry
 * yields one rectangle between zero and its value. A stacked entry yields one rectangle per stack
 * value, with positives piled up from zero and negatives below it. mInverted swaps which edge
 * holds the larger value, and phaseY scales the heights.
 */
package chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.data.BarDataSet;

public class BarBuffer extends ChartBuffer<BarDataSet> {

    public int mGroupCount = 0;

    public int mDataSetIndex;

    public boolean mInverted = false;

    public float mBarWidth = 1f;

    public boolean mDataSetStacked;

    public BarBuffer(int size, int dataSetIndex, boolean dataSetStacked) {
        super(size);
        mDataSetIndex = dataSetIndex;
        mDataSetStacked = dataSetStacked;
    }

    /**
     * Writes one rectangle and advances index by four; the array must hold four floats per bar or
     * stack segment, otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    @Override
    public void feed(BarDataSet data) {

        // The bound can be fractional: with 10 entries and phaseX 0.55 it is 5.5, so entries 0 to
        // 5 are read.
        float size = data.getEntryCount() * phaseX;

        float barWidthHalf = mBarWidth / 2f;

        for (int i = 0; i < size; i++) {

            BarEntry e = data.getEntryForIndex(i);

            if (e == null) {
                continue;
            }

            // x-position and value of the entry
            final float x = e.getX();
            final float y = e.getY();

            final float[] vals = e.getYVals();

            if (!mDataSetStacked || vals == null) {

                final float left = x - barWidthHalf;
                final float right = x + barWidthHalf;

                float bottom, top;

                if (mInverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                addBar(left, top, right, bottom);

            } else {

                float posY = 0f;
                // If getNegativeSum is 5 for the stack {-2, -3}, negY starts at -5 and the
                // segments run from -5 to -3, then from -3 to 0.
                float negY = -e.getNegativeSum();
                float yStart = 0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    final float value = vals[k];
                    float va = value;
                    final float vb;

                    // A zero while either running total is still zero becomes an empty segment at
                    // 0 instead of one stacked on top of a neighbour.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // Take care of the situation of a 0.0 value, which overlaps a non-zero bar
                        vb = value;
                        yStart = value;
                    } else if (value >= 0.0f) {
                        // 正值
                        va += posY;
                        vb = va;
                        yStart = posY;
                        posY = va;
                    } else {
                        // 负值
                        va = Math.abs(value) + negY;
                        vb = Math.abs(value) + negY;
                        yStart = negY;
                        negY = va;
                    }

                    final float left = x - barWidthHalf;
                    final float right = x + barWidthHalf;

                    float bottom, top;

                    if (mInverted) {
                        bottom = yStart >= vb ? yStart : vb;
                        top = yStart <= vb ? yStart : vb;
                    } else {
                        top = yStart >= vb ? yStart : vb;
                        bottom = yStart <= vb ? yStart : vb;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }
        // Rewinds the cursor so the next feed overwrites from the start; the values already
        // written stay readable in buffer.
        reset();
    }


    public void setGroupCount(int groupCount) {
        mGroupCount = groupCount;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

}
