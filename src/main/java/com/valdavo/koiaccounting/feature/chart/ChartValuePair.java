package com.valdavo.koiaccounting.feature.chart;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ChartValuePair {
    public static final int $stable = 0;
    public final double x;

    public final double y;

    /**
     * Takes y first, then x; for new ChartValuePair(5.0, 2.0), getY() is 5.0 and getX() is 2.0.
     */
    public ChartValuePair(double y, double x) {
        this.y = y;
        this.x = x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getX() {
        return this.x;
    }
}
