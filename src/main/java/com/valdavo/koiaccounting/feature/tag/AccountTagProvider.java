/*
 * Lets a caller ask an object for its accounting tag, which may be null.
 */
package com.valdavo.koiaccounting.feature.tag;

import com.valdavo.koiaccounting.data.room.entity.AccountingTag;

import androidx.annotation.Nullable;

public interface AccountTagProvider {

    @Nullable
    AccountingTag getAccountTag();

}
