/*
 * Empty class that holds only the Compose stability marker and carries no data.
 */
package com.valdavo.koiaccounting.feature.category;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class CategoryDefaults {
    public static final int $stable = 0;
}
