/*
 * Interface for types that supply two non-null views: an action view and a main view.
 */
package com.valdavo.koiaccounting.feature.book;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ActionViewProvider {
    @NotNull
    View getActionView();

    @NotNull
    View getView();
}
