/*
 * Immutable Gson model for a book sync reply, mapping the JSON keys book_id and last_sv to
 * nullable fields that are read through getters.
 */
package com.valdavo.koiaccounting.data.model;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class BookSyncResponse {
    public static final int $stable = 0;

    /**
     * Both fields stay null when their JSON key is absent, so callers must check them before use.
     */
    @SerializedName("book_id")
    @Nullable
    private final String bookId;

    @SerializedName("last_sv")
    @Nullable
    private final Long lastSv;

    public BookSyncResponse(@Nullable String bookId, @Nullable Long lastSv) {
        this.bookId = bookId;
        this.lastSv = lastSv;
    }

    @Nullable
    public final String getBookId() {
        return this.bookId;
    }

    @Nullable
    public final Long getLastSv() {
        return this.lastSv;
    }
}
