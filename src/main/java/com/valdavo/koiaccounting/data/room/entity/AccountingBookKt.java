/*
 * Resolves the id of a book, falling back to the fixed id koi_b_def001 when the book or its id is
 * null.
 */
package com.valdavo.koiaccounting.data.room.entity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountingBookKt {
    /**
     * 账本为空或无 id 时返回默认账本 id
     */
    @NotNull
    public static final String getBookId(@Nullable AccountingBook book) {
        String bookId;
        return book != null && (bookId = book.getBookId()) != null ? bookId : "koi_b_def001";
    }
}
