/*
 * Enum of two category icon kinds, each pairing a lowercase value string with a Chinese display
 * text.
 */
package com.valdavo.koiaccounting.feature.category.icon;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CategoryIconType {
    LINEAR_ICON("linearicon", "线性图标"),
    EMOJI_ICON("emojiicon", "emoji图标");

    private static final EnumEntries<CategoryIconType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String text;

    @NotNull
    private final String value;

    /**
     * Takes value first and text second, so LINEAR_ICON ends up with value linearicon and text
     * 线性图标, and EMOJI_ICON with value emojiicon and text emoji图标.
     */
    CategoryIconType(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @NotNull
    public static EnumEntries<CategoryIconType> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getText() {
        return this.text;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
