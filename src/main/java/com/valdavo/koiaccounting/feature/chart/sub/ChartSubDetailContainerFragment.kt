/*
 * Shows a category's amounts in three swipeable pages, with week, month and year at positions 0, 1
 * and 2, kept in step with a week/month/year selector. Selector callbacks move the pager, and page
 * changes mark the selector, so either control updates the other. The category and the starting
 * period come from the fragment arguments, read on each call through getCategoryData, getDateType
 * and getSelectDate. refreshView applies them once the adapter is attached.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.feature.chart.views.WeekMonthYearSelectorView
import com.valdavo.router.annotation.Router
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as StatusBarUtils

@Router("koi://chart/sub")
class ChartSubDetailContainerFragment : KoiBaseAppFragment() {

    private lateinit var viewPager2: ViewPager2
    private lateinit var categoryName: TextView
    private lateinit var weekMonthYearSelectorView: WeekMonthYearSelectorView
    private var pagerAdapter: ChartSubPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is set up in onCreate, when the fragment is already attached, so
        // requireActivity does not throw.
        StatusBarUtils.setLightMode(requireActivity(), true)
        StatusBarUtils.setTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_chart_sub_detail_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.back).setOnClickListener {
            // Back closes the whole host activity rather than popping this fragment.
            activity?.finish()
        }

        categoryName = view.findViewById(R.id.category_name)
        viewPager2 = view.findViewById(R.id.view_pager)
        weekMonthYearSelectorView = view.findViewById(R.id.week_month_year_selector)

        weekMonthYearSelectorView.weekSelectedCallback = {
            viewPager2.setCurrentItem(0)
        }

        weekMonthYearSelectorView.monthSelectedCallback = {
            viewPager2.setCurrentItem(1)
        }

        weekMonthYearSelectorView.yearSelectedCallback = {
            viewPager2.setCurrentItem(2)
        }

        // The adapter gets the child fragment manager and this fragment's lifecycle, not the
        // activity's.
        pagerAdapter = ChartSubPagerAdapter(childFragmentManager, lifecycle)
        viewPager2.adapter = pagerAdapter
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        weekMonthYearSelectorView.selectWeek()
                    }

                    1 -> {
                        weekMonthYearSelectorView.selectMonth()
                    }

                    2 -> {
                        weekMonthYearSelectorView.selectYear()
                    }
                }
            }
        })
        // Runs after the adapter is attached, because ViewPager2 ignores setCurrentItem while it
        // has no adapter.
        refreshView()
    }

    private fun refreshView() {
        // Only the uppercase names WEEK, MONTH and YEAR match. Null or any other value, such as
        // the lowercase tag "week", sets no page and leaves the selector as it is.
        when (getDateType()) {
            "WEEK" -> {
                weekMonthYearSelectorView.selectWeek()
                // Passing false jumps to the page without a scroll animation.
                viewPager2.setCurrentItem(0, false)
            }

            "MONTH" -> {
                weekMonthYearSelectorView.selectMonth()
                viewPager2.setCurrentItem(1, false)
            }

            "YEAR" -> {
                weekMonthYearSelectorView.selectYear()
                viewPager2.setCurrentItem(2, false)
            }
        }
        categoryName.text = getCategoryData()?.categoryName
    }

    /**
     * Returns the Chinese word for income or expense, and an empty string for any other or missing
     * category type.
     */
    fun getCategoryTypeLabel(): String {
        return when (getCategoryData()?.categoryType) {
            "income" -> {
                "收入"
            }

            "expense" -> {
                "支出"
            }

            else -> {
                ""
            }
        }
    }

    fun getCategoryData(): CategoryAmountData? {
        // Null when the fragment has no arguments or no "data" entry.
        return arguments?.getParcelable("data")
    }

    fun getDateType(): String? {
        return arguments?.getString("date_type")
    }

    fun getSelectDate(): String {
        return arguments?.getString("select_date").orEmpty()
    }
}
