/*
 * Empty class that holds only the Compose stability marker and carries no data.
 */
package com.valdavo.koiaccounting.data.room.entity;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AccountingAsset {
    public static final int $stable = 0;
}
