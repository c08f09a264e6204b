// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// PieData: the slices a PieChart draws.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
