/*
 * Shows one category's charts as a three-page ViewPager2 (week, month, year) and keeps it in step
 * with a WeekMonthYearSelectorView in both directions. Selector callbacks move the pager, and the
 * page-change callback moves the selector. After both are wired, applyDateType picks the starting
 * page from the "date_type" argument and shows the category name. Child page fragments call
 * getCategoryData and getSelectDate to read this fragment's arguments.
 */
package com.valdavo.koiaccounting.feature.chart.sub.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.feature.chart.views.WeekMonthYearSelectorView
import com.valdavo.router.annotation.Router
import app.ui.immersive.StatusBarHelper as StatusBarUtils

@Router("koi://chart/sub/category")
class ChartSubCategoryContainerFragment: KoiBaseAppFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightMode(requireActivity(), true)
        StatusBarUtils.setTransparent(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chart_sub_category_container, container, false)
    }

    private lateinit var categoryName: TextView
    private lateinit var weekMonthYearSelectorView: WeekMonthYearSelectorView
    private lateinit var viewPager: ViewPager2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.backView).setOnClickListener {
            activity?.finish()
        }

        categoryName = view.findViewById(R.id.categoryNameView)

        weekMonthYearSelectorView = view.findViewById(R.id.weekMonthYearSelectorView)
        // These lambdas read viewPager only when they run, after it is assigned below. Pages 0, 1
        // and 2 must match the same mapping used in onPageSelected and applyDateType.
        weekMonthYearSelectorView.weekSelectedCallback = {
            viewPager.currentItem = 0
        }
        weekMonthYearSelectorView.monthSelectedCallback = {
            viewPager.currentItem = 1
        }
        weekMonthYearSelectorView.yearSelectedCallback = {
            viewPager.currentItem = 2
        }

        viewPager = view.findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = ChartSubCategoryPagerAdapter(childFragmentManager, lifecycle)
        }
        // Mirrors swipes back onto the selector, so the tabs follow the page the user lands on.
        // Positions outside 0..2 are ignored.
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> weekMonthYearSelectorView.selectWeek()
                    1 -> weekMonthYearSelectorView.selectMonth()
                    2 -> weekMonthYearSelectorView.selectYear()
                }
            }
        })

        // Runs last because it needs both the selector and the pager to be bound.
        applyDateType()
    }

    private fun getDateType() = arguments?.getString("date_type")

    private fun applyDateType() {
        // For example, "MONTH" marks the month tab and jumps to page 1 without animation. A
        // missing or unrecognised value leaves the pager on its default page.
        when (getDateType()) {
            "WEEK" -> {
                weekMonthYearSelectorView.selectWeek()
                viewPager.setCurrentItem(0, false)
            }
            "MONTH" -> {
                weekMonthYearSelectorView.selectMonth()
                viewPager.setCurrentItem(1, false)
            }
            "YEAR" -> {
                weekMonthYearSelectorView.selectYear()
                viewPager.setCurrentItem(2, false)
            }
        }

        // Shows null (empty text) when no "data" parcelable was passed.
        categoryName.text = getCategoryData()?.categoryName
    }

    fun getCategoryData(): CategoryAmountData? {
        return arguments?.getParcelable("data")
    }

    /**
     * Returns an empty string when the argument is absent. The page's selectDate then falls back
     * to the current date if parsing yields null.
     */
    fun getSelectDate(): String {
        return arguments?.getString("select_date") ?: ""
    }

}
