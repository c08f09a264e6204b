/*
 * Builds one row of a chart detail list from an account detail record. The layout is inflated once
 * in init. setData fills the title, the subtitle or tags, the amount, the icon and the date, then
 * picks a card background and padding from the row's place in its group. The last record passed is
 * kept in accountDetail for callers to read back.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.tag.TagLayout
import app.common.formatDate
import app.common.toDate
import app.util.dpToPx
import assets.toAssetIconUri as toIconUri
import app.common.AmountFormatter
import com.valdavo.koiaccounting.R

class ChartDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    private val amountText: TextView
    private val titleText: TextView
    private val subTitleText: TextView
    private val dateText: TextView
    private val tagLayout: TagLayout
    private val iconView: KoiDraweeView
    /**
     * Set by setData; null until the first call.
     */
    var accountDetail: AccountDetailView? = null

    init {
        View.inflate(context, R.layout.view_chart_detail, this)
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val paddingSize = 14.dpToPx()
        // Default padding; setData replaces it on every call.
        setPadding(paddingSize, 8.dpToPx(), paddingSize, 8.dpToPx())

        amountText = findViewById(R.id.amount)
        titleText = findViewById(R.id.title)
        subTitleText = findViewById(R.id.sub_title)
        dateText = findViewById(R.id.date)
        tagLayout = findViewById(R.id.tag_layout)
        iconView = findViewById(R.id.category_icon)

        tagLayout.setSmallLayout(true)
    }

    fun setData(data: AccountDetailView) {
        accountDetail = data
        titleText.text = data.titleText

        val subContent = data.subTitleText
        subTitleText.text = data.subTitleText
        // This visibility is provisional: both branches below set it again.
        subTitleText.isVisible = subContent.isNullOrBlank().not()

        amountText.text = AmountFormatter.formatAmount(data.amount)

        // Tags take precedence over the subtitle. With at least one tag, the subtitle is hidden
        // even if it has text. With null or no tags, the subtitle shows only when it is non-blank.
        if (data.tags.isNullOrEmpty().not()) {
            tagLayout.isVisible = true
            tagLayout.setTags(data.tags)
            subTitleText.isVisible = false
        } else {
            tagLayout.isVisible = false
            subTitleText.isVisible = !subContent.isNullOrBlank()

        }

        iconView.setImageURI(data.categoryIcon.toIconUri())
        // If the date string does not parse, toDate yields null and the date text is cleared.
        dateText.text = data.date.toDate()?.formatDate()

        // Background and padding depend on the item's position within its group
        if (data.isGroupFirst && data.isGroupLast) {
            setBackgroundResource(R.drawable.bg_card_single)
            // Each branch sets all four sides, so padding from an earlier call never carries over.
            // First rows get 14 dp on top, last rows get 14 dp at the bottom, and a lone row gets
            // 8 dp on both.
            setPadding(14.dpToPx(), 8.dpToPx(), 14.dpToPx(), 8.dpToPx())
        } else if (data.isGroupFirst) {
            setBackgroundResource(R.drawable.bg_card_top)
            setPadding(14.dpToPx(), 14.dpToPx(), 14.dpToPx(), 8.dpToPx())
        } else if (data.isGroupLast) {
            setBackgroundResource(R.drawable.bg_card_bottom)
            setPadding(14.dpToPx(), 8.dpToPx(), 14.dpToPx(), 14.dpToPx())
        } else {
            setBackgroundResource(R.drawable.bg_card_middle)
            setPadding(14.dpToPx(), 8.dpToPx(), 14.dpToPx(), 8.dpToPx())
        }
    }
}
