/*
 * Provides a floating bottom bar with home and chart tabs, whose highlighted look is kept here,
 * and an add button that only reports taps. A tab click first calls the host's callback, then
 * switches the highlight. The host can also call showHomeTab or showChartTab directly to set the
 * highlight without firing a callback. The highlight combines icon tint, indicator visibility and
 * the selected flag of direct children.
 */
package com.valdavo.koiaccounting.feature.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.valdavo.koiaccounting.R as CommonR
import app.common.applyRoundRectOutline
import com.valdavo.koiaccounting.R
import app.ui.ImageViewStyler
import app.util.dp

class MainBottomFloatBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var homeTabClickCallback: (() -> Unit)? = null
    var chartTabClickCallback: (() -> Unit)? = null
    var addTabClickCallback: (() -> Unit)? = null

    private val homeIcon: ImageView
    private val chartIcon: ImageView

    private val homeIndicator: View
    private val chartIndicator: View

    private val homeTab: View
    private val chartTab: View
    private val addTab: View

    init {
        // Passing this as the root attaches the layout to the bar and returns the bar itself, so
        // the lookups below search the inflated content.
        val rootView = View.inflate(context, R.layout.layout_main_bottom_float_bar, this)
        homeIcon = rootView.findViewById(R.id.home_icon)
        chartIcon = rootView.findViewById(R.id.chart_icon)

        homeIndicator = rootView.findViewById(R.id.home_indicator)
        chartIndicator = rootView.findViewById(R.id.chart_indicator)

        homeTab = rootView.findViewById<View>(R.id.home_tab).also {

            it.setOnClickListener {
                homeTabClickCallback?.invoke()
                showHomeTab()
            }
        }
        val buttonRadius = 15
        // The tabs use a 15dp corner radius; the add button uses 10dp.
        homeTab.applyRoundRectOutline(radius = dp(buttonRadius).toFloat())

        chartTab = rootView.findViewById<View>(R.id.chart_tab).also {
            it.setOnClickListener {
                chartTabClickCallback?.invoke()
                showChartTab()
            }
        }
        chartTab.applyRoundRectOutline(radius = dp(buttonRadius).toFloat())
        addTab = rootView.findViewById<View>(R.id.add_tab).also {
            it.setOnClickListener {
                addTabClickCallback?.invoke()
            }
        }
        addTab.applyRoundRectOutline(radius = dp(10).toFloat())
    }

    /**
     * 切换Tab状态
     */
    private fun selectTab(target: View) {
        // Sets isSelected to true on the direct child equal to target and to false on every other
        // direct child; views nested deeper are not touched.
        children.forEach { it.isSelected = it == target }
    }

    fun showChartTab() {
        // Colours come from the tab_icon_selected and tab_icon_normal resources; exactly one
        // indicator is visible after each switch.
        ImageViewStyler.setIcon(chartIcon, CommonR.color.tab_icon_selected)
        ImageViewStyler.setIcon(homeIcon, CommonR.color.tab_icon_normal)
        chartIndicator.visibility = VISIBLE
        homeIndicator.visibility = GONE
        selectTab(chartTab)
    }

    fun showHomeTab() {
        ImageViewStyler.setIcon(homeIcon, CommonR.color.tab_icon_selected)
        ImageViewStyler.setIcon(chartIcon, CommonR.color.tab_icon_normal)
        homeIndicator.visibility = VISIBLE
        chartIndicator.visibility = GONE
        selectTab(homeTab)
    }

}
