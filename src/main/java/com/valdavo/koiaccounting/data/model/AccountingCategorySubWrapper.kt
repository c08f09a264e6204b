/*
 * Groups a parent category's id, name and type with its child categories, plus an optional mutable
 * rectangle.
 */
package com.valdavo.koiaccounting.data.model

import android.graphics.Rect
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory

class AccountingCategorySubWrapper(
    val parentId: String,
    val parentName: String,
    val parentType: String,
    val subList: List<AccountingCategory>
) {

    var parentRect: Rect? = null
}
