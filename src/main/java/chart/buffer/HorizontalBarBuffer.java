/*
 * Lays bars out horizontally using the same value and stacking arithmetic as its parent. It passes
 * each value range as the left and right slots of the rectangle, and the band around the entry's x
 * as the vertical slots.
 */
package chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.data.BarDataSet;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size, int dataSetIndex, boolean dataSetStacked) {
        super(size, dataSetIndex, dataSetStacked);
    }

    @Override
    public void feed(BarDataSet data) {

        // As in the parent, phaseX limits reading to ceil(count × phaseX) entries when the product
        // is fractional.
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

                float startX, endX;

                // startX and endX take the roles that bottom and top have in the vertical case, so
                // inversion puts a positive value in startX.
                if (mInverted) {
                    startX = y >= 0 ? y : 0;
                    endX = y <= 0 ? y : 0;
                } else {
                    endX = y >= 0 ? y : 0;
                    startX = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (endX > 0) {
                    endX *= phaseY;
                } else {
                    startX *= phaseY;
                }

                // The band edge right goes into the top slot and left into the bottom slot, so the
                // bar spans horizontally from startX to endX.
                addBar(startX, right, endX, left);

            } else {

                float posY = 0f;
                float negY = -e.getNegativeSum();
                float yStart = 0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    final float value = vals[k];
                    float va = value;
                    final float vb;

                    // Unlike the vertical buffer there is no zero special case here: a 0 counts as
                    // positive and adds an empty segment at the current posY.
                    if (value >= 0.0f) {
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

                    // The phase-scaled stack bounds become the horizontal ends, while the band
                    // around x fills the vertical slots.
                    addBar(bottom, right, top, left);
                }
            }
        }
        reset();
    }

}
