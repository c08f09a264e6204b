/*
 * Hosts the week, month and year chart pages in a ViewPager2 and keeps the pager and the
 * week/month/year selector in step both ways. Tapping the selector moves the pager, and a swipe
 * updates the selector through the page callback. Switching between expense and income reloads
 * each page that has a view and re-applies its titles. The selector views are bound in
 * onViewCreated, and the pages read them through getExpenseIncomeSelectorView.
 */
package com.valdavo.koiaccounting.feature.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.chart.views.ExpenseIncomeSelectorView
import com.valdavo.koiaccounting.feature.chart.views.WeekMonthYearSelectorView
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R

class ChartFragment : KoiBaseAppFragment(), BudgetPageListener {

    override val pageName: String
        get() = "chart"

    private lateinit var viewPager2: ViewPager2

    private lateinit var expenseIncomeSelectorView: ExpenseIncomeSelectorView

    private lateinit var weekMonthYearSelectorView: WeekMonthYearSelectorView

    /**
     * Created in onViewCreated; until then fragments and currentFragment are null.
     */
    private var pagerAdapter: ChartPagerAdapter? = null

    val fragments: List<ChartDateBaseFragment>?
        get() = pagerAdapter?.fragments

    val currentFragment: ChartDateBaseFragment?
        get() = pagerAdapter?.getFragment(viewPager2.currentItem)

    // Null until onViewCreated has run.
    fun getExpenseIncomeSelectorView(): ExpenseIncomeSelectorView? {
        if (::expenseIncomeSelectorView.isInitialized) {
            return expenseIncomeSelectorView
        }
        return null
    }

    /**
     * Unlike getExpenseIncomeSelectorView, reading this before onViewCreated throws, because the
     * lateinit field is still unset.
     */
    val categoryType: String
        get() = expenseIncomeSelectorView.categoryType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chart, container, false)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.chartLogger().info("chart fragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager2 = view.findViewById(R.id.view_pager2)
        expenseIncomeSelectorView = view.findViewById(R.id.expense_income_selector_view)
        weekMonthYearSelectorView = view.findViewById(R.id.week_month_year_selector_view)
        // Runs before the callbacks below are assigned, so it sets the selector's state without
        // moving the pager.
        weekMonthYearSelectorView.selectWeek()
        weekMonthYearSelectorView.weekSelectedCallback = {
            selectWeekPage()
        }
        weekMonthYearSelectorView.monthSelectedCallback = {
            selectMonthPage()
        }
        weekMonthYearSelectorView.yearSelectedCallback = {
            selectYearPage()
        }
        expenseIncomeSelectorView.selectedTypeCallback = {
            notifyTypeChanged(it)
        }
        // Pages are child fragments tied to this fragment's lifecycle, so they go away with it.
        pagerAdapter = ChartPagerAdapter(childFragmentManager, lifecycle)

        viewPager2.setAdapter(pagerAdapter)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions 0, 1 and 2 match the adapter's week, month and year order; any other
                // position leaves the selector unchanged.
                when (position) {
                    0 -> weekMonthYearSelectorView.selectWeek()
                    1 -> weekMonthYearSelectorView.selectMonth()
                    2 -> weekMonthYearSelectorView.selectYear()
                }
            }
        })
        // Opens on the month page without animation; the page callback registered above keeps the
        // selector following the pager.
        viewPager2.setCurrentItem(1, false)
    }

    private fun selectWeekPage() {
        viewPager2.setCurrentItem(0)
    }

    private fun selectMonthPage() {
        viewPager2.setCurrentItem(1)
    }

    private fun selectYearPage() {
        viewPager2.setCurrentItem(2)
    }

    /**
     * Every page whose view exists reloads (a hidden one would otherwise show the old type when
     * shown again) and gets new titles.
     */
    private fun notifyTypeChanged(type: String) {
        // Pages without a view are skipped here because they have nothing to reload into.
        fragments?.filter { it.view != null }?.forEach { it.onDateChanged() }
        fragments?.forEach { it.applyChartTitles(type) }
    }
}
