/*
 * Immutable Gson model for a record sync reply, mapping the JSON keys id and last_sv to nullable
 * fields that are read through getters.
 */
package com.valdavo.koiaccounting.data.model;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class KoiRecordCommonResponse {
    public static final int $stable = 0;

    /**
     * Both fields stay null when their JSON key is absent, so callers must check them before use.
     */
    @SerializedName("id")
    @Nullable
    private final String id;

    @SerializedName("last_sv")
    @Nullable
    private final Long lastSv;

    public KoiRecordCommonResponse(@Nullable String id, @Nullable Long lastSv) {
        this.id = id;
        this.lastSv = lastSv;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final Long getLastSv() {
        return this.lastSv;
    }
}
