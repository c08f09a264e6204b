/*
 * Immutable Gson model for a category sync reply, mapping the JSON keys cid and last_sv to
 * nullable fields that are read through getters.
 */
package com.valdavo.koiaccounting.data.model;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class CategorySyncResponse {
    public static final int $stable = 0;

    /**
     * Both fields stay null when their JSON key is absent, so callers must check them before use.
     */
    @SerializedName("cid")
    @Nullable
    private final String cid;

    @SerializedName("last_sv")
    @Nullable
    private final Long lastSv;

    public CategorySyncResponse(@Nullable String cid, @Nullable Long lastSv) {
        this.cid = cid;
        this.lastSv = lastSv;
    }

    @Nullable
    public final String getCid() {
        return this.cid;
    }

    @Nullable
    public final Long getLastSv() {
        return this.lastSv;
    }
}
