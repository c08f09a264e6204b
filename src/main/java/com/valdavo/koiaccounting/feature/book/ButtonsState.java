/*
 * Two-state enum, GONE or RIGHT_VISIBLE. getEntries returns both constants from a list built once
 * from values() when the class loads.
 */
package com.valdavo.koiaccounting.feature.book;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonsState {
    GONE,
    RIGHT_VISIBLE;

    private static final EnumEntries<ButtonsState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ButtonsState> getEntries() {
        return $ENTRIES;
    }
}
