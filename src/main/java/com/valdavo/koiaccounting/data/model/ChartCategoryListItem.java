/*
 * Empty class that holds only the Compose stability marker and carries no data.
 */
package com.valdavo.koiaccounting.data.model;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ChartCategoryListItem {
    public static final int $stable = 0;
}
