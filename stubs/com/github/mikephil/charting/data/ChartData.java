// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// ChartData: the data set a chart draws.
package com.github.mikephil.charting.data;

public abstract class ChartData<T extends DataSet<?>> {
    private final T dataSet;
    private boolean drawValues = true;

    protected ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    /** The data set. */
    public T Q() { return dataSet; }

    public void setDrawValues(boolean draw) { drawValues = draw; }

    public boolean drawValues() { return drawValues; }
}
