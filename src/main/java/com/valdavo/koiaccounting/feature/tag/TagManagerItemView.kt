/*
 * Shows one stored tag as a row with its name, an optional count of accounting entries using it,
 * and a clickable icon. setData stores the tag and refreshes the labels. Clicking the icon reports
 * whichever tag was bound last to onTagItemClickCallback.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.R as ResIdsWe

class TagManagerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val nameView: TextView
    private val countView: TextView
    private val iconView: ImageView
    var onTagItemClickCallback: ((AccountingTag?) -> Unit)? = null
    private var tag: AccountingTag? = null

    init {
        inflate(context, ResIdsWe.layout.tagManagerItem, this)
        nameView = findViewById(ResIdsWe.id.tagName)
        countView = findViewById(ResIdsWe.id.tagCount)
        iconView = findViewById(ResIdsWe.id.tagIcon)
        // Full width with content height, set in code, so the row spans its list even when
        // inflated without parent params.
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        iconView.setOnClickListener {
            // Before the first setData this passes null, so callers must accept a null tag.
            onTagItemClickCallback?.invoke(tag)
        }
    }

    fun setData(data: AccountingTag?) {
        tag = data
        nameView.text = data?.name
        // A null tag or a null count falls back to 0, so the count line stays hidden unless the
        // total is at least 1.
        if ((data?.accountTotal ?: 0) > 0) {
            countView.visibility = VISIBLE
            // The line shows the count followed by a fixed suffix, for example "3" plus that
            // suffix when accountTotal is 3.
            countView.text = "${data?.accountTotal}条记账数据"
        } else {
            countView.visibility = GONE
        }
    }
}
