/*
 * isCancelable defaults to true, so an implementer counts as cancelable unless it overrides the
 * method.
 */
package com.valdavo.koiaccounting.feature.book;

public interface Cancelable {
    default boolean isCancelable() {
        return true;
    }
}
