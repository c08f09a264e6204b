package com.valdavo.router;

import android.os.Bundle;

import kj.l_2;

/**
 * Pairs a matched target class with the Bundle of values taken from the route.
 */
public final class MatchResult {

    @l_2
    private final Class<?> targetClass;

    @l_2
    private final Bundle params;

    /**
     * Both arguments are stored as given, with no copy of the Bundle.
     */
    public MatchResult(@l_2 Class<?> targetClass, @l_2 Bundle params) {
        this.targetClass = targetClass;
        this.params = params;
    }

    @l_2
    public final Bundle getParams() {
        return this.params;
    }

    @l_2
    public final Class<?> getTargetClass() {
        return this.targetClass;
    }

}
