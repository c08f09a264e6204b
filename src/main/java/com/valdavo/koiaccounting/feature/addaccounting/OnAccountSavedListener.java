/*
 * Single-method callback interface that is handed a non-null account id string.
 */
package com.valdavo.koiaccounting.feature.addaccounting;

import org.jetbrains.annotations.NotNull;

public interface OnAccountSavedListener {
    void onAccountSaved(@NotNull String accountId);
}
