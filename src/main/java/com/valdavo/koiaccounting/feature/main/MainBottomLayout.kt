/*
 * Provides a simpler bottom bar with home, chart and add tabs that shows selection only through
 * the views' selected flags. Its select methods set the flags and then invoke the matching
 * callback, so calling them from code also triggers the host's action. restoreSelection only sets
 * the flags. The add tab simply forwards to its callback.
 */
package com.valdavo.koiaccounting.feature.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valdavo.koiaccounting.R

class MainBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var homeTabClickCallback: (() -> Unit)? = null
    var chartTabClickCallback: (() -> Unit)? = null
    var addTabClickCallback: (() -> Unit)? = null

    private val homeTab: View
    private val chartTab: View
    private val addTab: View

    init {
        val rootView = View.inflate(context, R.layout.layout_main_bottom, this)

        homeTab = rootView.findViewById(R.id.bottom_home_tab)
        chartTab = rootView.findViewById(R.id.bottom_chart_tab)
        addTab = rootView.findViewById(R.id.bottom_add_tab)

        homeTab.setOnClickListener {
            selectHomeTab()
        }
        chartTab.setOnClickListener {
            selectChartTab()
        }
        addTab.setOnClickListener {
            addTab()
        }
    }

    /**
     * Callable from code as well as by tap; a null callback makes it a no-op.
     */
    fun addTab() {
        addTabClickCallback?.invoke()
    }

    /**
     * The flags change before the callback runs, so the chart tab is already selected when the
     * host reacts.
     */
    fun selectChartTab() {
        homeTab.isSelected = false
        chartTab.isSelected = true
        chartTabClickCallback?.invoke()
    }

    fun selectHomeTab() {
        chartTab.isSelected = false
        homeTab.isSelected = true
        homeTabClickCallback?.invoke()
    }

    /**
     * activity recreate的时候，恢复之前的选择
     */
    fun restoreSelection(tag: String) {
        // Any tag other than "home" or "chart" leaves both flags unchanged, and no callback fires.
        if (tag == "home") {
            homeTab.isSelected = true
            chartTab.isSelected = false
        } else if (tag == "chart") {
            chartTab.isSelected = true
            homeTab.isSelected = false
        }
    }
}
