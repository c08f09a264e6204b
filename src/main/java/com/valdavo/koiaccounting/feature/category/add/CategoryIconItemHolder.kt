/*
 * Specializes the base icon view holder for EmojiItem entries shown in CategoryIconItemView.
 */
package com.valdavo.koiaccounting.feature.category.add

import ellelin.EmojiItem

class CategoryIconItemHolder(mItemView: CategoryIconItemView) :
    BaseCategoryIconViewHolder<EmojiItem, CategoryIconItemView>(mItemView)
