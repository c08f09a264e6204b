/*
 * Builds the image card for one day from an inflated layout. It holds a header filled from a Date
 * and a list of rows built from detail items. setDate writes several formats of the same date into
 * the header text views. setDetailListData sums the amounts into the total and rebuilds one row
 * per item. The card's background and padding are set once in init.
 */
package com.valdavo.koiaccounting.feature.share

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import app.common.formatWithSign
import androidx.core.view.setPadding
import app.common.chineseWeekday
import app.common.englishWeekday
import app.common.formatDayOfMonth
import app.common.monthAbbreviation
import app.common.formatYearPattern as yearString
import java.util.Date

class DailyExpendShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val totalAmountView: TextView
    private val dateTextView: TextView
    private val weekdayTextView: TextView
    private val lunarTextView: TextView
    private val yearMonthTextView: TextView
    private val timeTextView: TextView
    private val separatorView: View
    private val listContainer: LinearLayout

    /**
     * Passing this as the root attaches the inflated layout directly to this view, so findViewById
     * below can locate its children.
     */
    init {
        inflate(context, R.layout.view_daily_expend_share, this)

        totalAmountView = findViewById(R.id.total_amount)
        dateTextView = findViewById(R.id.date_text)
        weekdayTextView = findViewById(R.id.weekday_text)
        lunarTextView = findViewById(R.id.lunar_text)
        yearMonthTextView = findViewById(R.id.year_month_text)
        timeTextView = findViewById(R.id.time_text)
        separatorView = findViewById(R.id.separator)
        listContainer = findViewById(R.id.list_container)

        separatorView.setPadding(DensityUtils.dpToPx(6))
        setBackgroundColor(Color.parseColor("#DCECFB"))
        setBackgroundResource(R.drawable.bg_daily_expend_share)
        setPadding(DensityUtils.dpToPx(16))
    }

    /**
     * All five header texts come from the same Date, each through a different formatting
     * extension.
     */
    fun setDate(date: Date) {
        dateTextView.text = date.yearString()
        weekdayTextView.text = date.monthAbbreviation()
        lunarTextView.text = date.formatDayOfMonth()
        yearMonthTextView.text = date.englishWeekday()
        timeTextView.text = date.chineseWeekday()
    }

    /**
     * Only AccountDetailView and AmountItem add to the total. Other types add nothing, but they
     * still get a row with no data set.
     */
    fun setDetailListData(details: List<Any>) {
        var totalAmount = 0.0
        details.forEach {
            if (it is AccountDetailView) totalAmount += it.amount
            else if (it is AmountItem) totalAmount += it.amount
        }
        
        // For example, amounts -20.0 and -15.5 give a total of -35.5, which is passed with the "¥"
        // symbol to formatWithSign.
        totalAmountView.text = formatWithSign(totalAmount, "¥")
        
        // Clearing first keeps rows from piling up when the fragment's collector calls this again
        // with new data.
        listContainer.removeAllViews()
        // Each row is a new ShareDailyTemplateItemView01 that fills the container's width, with
        // 25dp margins on both sides.
        details.forEach { item ->
            val view = ShareDailyTemplateItemView01(context)
            if (item is AccountDetailView) {
                view.setDetailData(item)
            } else if (item is AmountItem) {
                view.setOtherData(item)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.marginStart = DensityUtils.dpToPx(25)
            params.marginEnd = DensityUtils.dpToPx(25)
            listContainer.addView(view, params)
        }
    }
}
