/*
 * Holds isFirst, which returns false only when the user is non-null and isInit() returns 1; a null
 * user, a null isInit or a value like 0 all give true.
 */
package com.valdavo.koiaccounting.user.data.model;

import org.jetbrains.annotations.Nullable;

public final class KoiAccountingUserKt {

    public static final boolean isFirst(@Nullable KoiAccountingUser user) {
        Integer isInit = user == null ? null : user.isInit();
        return !(isInit != null && isInit == 1);
    }

}
