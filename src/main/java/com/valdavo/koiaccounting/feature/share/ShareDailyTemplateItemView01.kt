/*
 * Fills one row of the daily share template from either an account detail or the summed "other"
 * item. The layout is inflated in init, which runs before the view fields below because Kotlin
 * runs initializers in textual order. If the fields came first, each lookup would find nothing in
 * the still-empty layout and fail. Both setters write the same icon, title and amount views.
 */
package com.valdavo.koiaccounting.feature.share

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import assets.toAssetIconUri as toLinearIconUri
import app.common.formatWithYenSign as cnyText
import com.valdavo.koiaccounting.R

class ShareDailyTemplateItemView01 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_share_daily_template_item_01, this)
    }

    private val imageView: KoiDraweeView = findViewById(R.id.iv_icon)
    private val titleText: TextView = findViewById(R.id.tv_title)
    private val subTitleText: TextView = findViewById(R.id.tv_sub_title)
    private val amountText: TextView = findViewById(R.id.tv_amount)

    fun setDetailData(data: AccountDetailView) {
        imageView.setImageURI(data.categoryIcon.toLinearIconUri())
        titleText.text = data.titleText
        val subTitle = data.subTitleText
        subTitleText.text = data.subTitleText
        // A null or blank subtitle hides its line instead of leaving an empty gap.
        subTitleText.visibility = if (subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
        // Income gets a "+" sign, expense gets a "-", and any other type gets no sign.
        when (data.categoryType) {
            "income" -> {
                amountText.text = cnyText(data.amount, "+")
            }
            "expense" -> {
                amountText.text = cnyText(data.amount, "-")
            }
            else -> {
                amountText.text = cnyText(data.amount)
            }
        }
    }

    fun setOtherData(otherItem: AmountItem) {
        imageView.setImageURI("linearicon://koi_money".toLinearIconUri())
        // The "other" total is always shown as spending.
        amountText.text = cnyText(otherItem.amount, "-")
        titleText.text = otherItem.text
    }
}
