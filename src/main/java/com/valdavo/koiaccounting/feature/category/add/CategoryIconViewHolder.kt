/*
 * Binds IconItem data, reusing the base holder's binding and tap forwarding.
 */
package com.valdavo.koiaccounting.feature.category.add

import app.icons.IconItem

class CategoryIconViewHolder(mItemView: CategoryIconItemView) :
    BaseCategoryIconViewHolder<IconItem, CategoryIconItemView>(mItemView)
