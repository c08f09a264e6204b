/*
 * Renders one accounting entry as a card row and forwards taps on its parts to callbacks set by
 * the caller. setData stores the entry and fills in the title, the amount, either the tags or the
 * subtitle, the category icon and the checkbox. It also picks a background and padding from the
 * entry's position in its group. The click listeners in the second init block read the stored
 * entry at tap time, so they pass null until setData has run.
 */
package com.valdavo.koiaccounting.feature.detail

import app.common.formatWithSign as formatPriceHighlightString
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.tag.TagLayout
import app.util.px
import com.valdavo.koiaccounting.R
import assets.TextUtils2

class AccountingDetailCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Receives the new checked state and the entry, whose isChecked has already been set to that
     * state; it fires only when the user presses the checkbox.
     */
    var itemCheckClickCallback: ((Boolean, AccountDetailView?) -> Unit)? = null
    var itemClickCallback: ((AccountDetailView?) -> Unit)? = null
    var inputTitleClickCallback: ((AccountDetailView?) -> Unit)? = null
    var inputAmountClickCallback: ((AccountDetailView?) -> Unit)? = null
    var categoryClickCallback: ((AccountDetailView?) -> Unit)? = null

    /**
     * Entry last passed to setData; every listener hands this value to its callback.
     */
    private var data: AccountDetailView? = null
    /**
     * Read only inside setData, so changing it takes another setData call before the checkbox
     * shows or hides.
     */
    var showCheckBox: Boolean = false

    init {
        // The layout has to be inflated before the child views below are looked up
        View.inflate(context, R.layout.accounting_detail_card_view, this)
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * These initializers run after the first init block because Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    private val container: View = findViewById(R.id.container)
    private val iconView: KoiDraweeView = findViewById(R.id.decorationComponentView)
    private val titleView: TextView = findViewById(R.id.titleView)
    private val subTitleView: TextView = findViewById(R.id.subtitleView)
    private val amountView: TextView = findViewById(R.id.trailingComponentView)
    private val tagLayout: TagLayout = findViewById(R.id.tag_layout)
    private val checkBox: CheckBox = findViewById(R.id.checkBox)

    init {
        tagLayout.setSmallLayout(true)

        // The title, the tag row and the subtitle all go to inputTitleClickCallback, so tapping
        // any of them leads to the same title edit.
        titleView.setOnClickListener {
            inputTitleClickCallback?.invoke(data)
        }
        tagLayout.setOnClickListener {
            inputTitleClickCallback?.invoke(data)
        }
        subTitleView.setOnClickListener {
            inputTitleClickCallback?.invoke(data)
        }
        amountView.setOnClickListener {
            inputAmountClickCallback?.invoke(data)
        }
        iconView.setOnClickListener {
            categoryClickCallback?.invoke(data)
        }
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                itemCheckClickCallback?.invoke(isChecked, data?.also { it.isChecked = isChecked })
            }
        }
        // Taps that no child listener consumes reach this card-level handler.
        setOnClickListener {
            itemClickCallback?.invoke(data)
        }
    }

    fun setData(data: AccountDetailView) {
        this.data = data
        titleView.text = data.titleText
        val subTitleText = data.subTitleText
        subTitleView.text = data.subTitleText
        subTitleView.isVisible = !subTitleText.isNullOrBlank()
        // Income amounts are passed the "+" sign and expense amounts the "-" sign; any other
        // categoryType uses the overload without a sign.
        when (data.categoryType) {
            "income" -> amountView.text = formatPriceHighlightString(data.amount, "+")
            "expense" -> amountView.text = formatPriceHighlightString(data.amount, "-")
            else -> amountView.text = formatPriceHighlightString(data.amount)
        }
        // Tags take the subtitle's place: with at least one tag the subtitle is hidden even if it
        // has text, which overrides the visibility set just above.
        if (!data.tags.isNullOrEmpty()) {
            tagLayout.isVisible = true
            tagLayout.setTags(data.tags)
            subTitleView.isVisible = false
        } else {
            tagLayout.isVisible = false
            subTitleView.isVisible = !subTitleText.isNullOrBlank()
        }
        // An entry that is both first and last is alone in its group and gets the fully rounded
        // background. A first row gets 14px top padding, a last row 14px bottom padding, and rows
        // in between 8px on both. A three-row group therefore reads 14/8, 8/8 and 8/14.
        if (data.isGroupFirst && data.isGroupLast) {
            container.setBackgroundResource(R.drawable.ic_round_background_white_3_4)
            container.setPadding(14.px, 8.px, 14.px, 8.px)
        } else {
            if (data.isGroupFirst) {
                container.setBackgroundResource(R.drawable.ic_round_background_white_up_3)
                container.setPadding(14.px, 14.px, 14.px, 8.px)
            } else if (data.isGroupLast) {
                container.setBackgroundResource(R.drawable.ic_round_background_white_down_3)
                container.setPadding(14.px, 8.px, 14.px, 14.px)
            } else {
                container.setBackgroundResource(R.drawable.ic_round_background_white_3)
                container.setPadding(14.px, 8.px, 14.px, 8.px)
            }
        }
        iconView.setImageURI(TextUtils2.getSafeUrl(data.categoryIcon))
        checkBox.isVisible = showCheckBox
        // This assignment does not reach itemCheckClickCallback because the listener checks
        // isPressed.
        checkBox.isChecked = data.isChecked
    }
}
