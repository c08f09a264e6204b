package com.valdavo.koiaccounting.feature.chart;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ChartValuePair {
    public static final int $stable = 0;
    public final double x;

    public final double y;

    /**
     * Takes x first, then y; for new ChartValuePair(5.0, 2.0), getX() is 5.0 and getY() is 2.0.
     */
    public ChartValuePair(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getY() {
        return this.y;
    }

    public final double getX() {
        return this.x;
    }
}
