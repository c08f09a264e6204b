/*
 * Immutable pair of a target class and a Bundle of parameters. Either may be null, so callers must
 * check both before use.
 */
package com.valdavo.router;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

public final class MatchResult {

    @Nullable
    private final Class<?> targetClass;

    @Nullable
    private final Bundle params;

    public MatchResult(@Nullable Class<?> targetClass, @Nullable Bundle params) {
        this.targetClass = targetClass;
        this.params = params;
    }

    @Nullable
    public final Bundle getParams() {
        return this.params;
    }

    @Nullable
    public final Class<?> getTargetClass() {
        return this.targetClass;
    }

}
