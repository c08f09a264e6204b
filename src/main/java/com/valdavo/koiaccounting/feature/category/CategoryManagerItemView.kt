/*
 * Inflates the manage row layout into itself and keeps references to the content layer, the action
 * layer, the icon, the name and the sub-category indicator. setData stores the category, returns
 * the content to rest and fills the views. The click listeners set in init read that stored
 * category, so taps before the first setData do nothing. contentView and actionView are public so
 * the list's swipe handling can slide the content and read the buttons' width.
 */
package com.valdavo.koiaccounting.feature.category

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory

/**
 * One main category of the manage list: icon, name and a sub-category mark over the edit and
 * delete buttons that a left swipe of contentView reveals.
 */
class CategoryManagerItemView(context: Context) : FrameLayout(context) {
    val contentView: View
    val actionView: View
    private val iconView: KoiDraweeView
    private val nameView: TextView
    private val subIndicator: View
    private var data: AccountingCategory? = null
    private var onItemClick: ((AccountingCategory) -> Unit)? = null
    private var onEditItemClick: ((AccountingCategory) -> Unit)? = null
    private var onDeleteItemClick: ((AccountingCategory) -> Unit)? = null

    init {
        inflate(context, R.layout.view_category_manager_item, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentView = findViewById(R.id.category_manager_content)
        actionView = findViewById(R.id.category_manager_actions)
        iconView = findViewById(R.id.category_manager_icon)
        nameView = findViewById(R.id.category_manager_name)
        subIndicator = findViewById(R.id.category_manager_sub_indicator)
        contentView.setOnClickListener { data?.let { onItemClick?.invoke(it) } }
        findViewById<View>(R.id.category_manager_edit).setOnClickListener { data?.let { onEditItemClick?.invoke(it) } }
        findViewById<View>(R.id.category_manager_delete).setOnClickListener { data?.let { onDeleteItemClick?.invoke(it) } }
    }

    fun setOnItemClickCallback(callback: (AccountingCategory) -> Unit) { onItemClick = callback }

    fun setOnEditItemClickCallback(callback: (AccountingCategory) -> Unit) { onEditItemClick = callback }

    fun setOnDeleteItemClickCallback(callback: (AccountingCategory) -> Unit) { onDeleteItemClick = callback }

    fun setData(category: AccountingCategory) {
        data = category
        // A recycled row may still be open or animating; cancelling and zeroing translationX shows
        // the new category closed.
        contentView.animate().cancel()
        contentView.translationX = 0f
        iconView.setImageURI(category.assetIconUri)
        nameView.text = category.name
        // The indicator appears only for categories with sub-categories.
        subIndicator.visibility = if (category.hasSub) VISIBLE else GONE
        // The indicator turns 180 degrees while the sub-categories are shown.
        subIndicator.rotation = if (category.isShowSub) 180f else 0f
    }
}
