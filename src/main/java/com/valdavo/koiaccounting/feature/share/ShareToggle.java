/*
 * Mutable toggle that pairs a fixed integer kind with a selected flag. The flag starts false and
 * changes only through setSelected or direct field access.
 */
package com.valdavo.koiaccounting.feature.share;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ShareToggle {
    public static final int $stable = 8;
    public final int kind;

    public boolean selected;

    public ShareToggle(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return this.kind;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
