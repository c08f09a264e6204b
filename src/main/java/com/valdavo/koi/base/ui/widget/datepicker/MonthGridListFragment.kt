/*
 * Shows one year's page of the month grid inside a parent fragment that must be a MonthPicker.
 * newInstance stores the year in the arguments. onViewCreated passes month clicks outward and
 * fills the grid, marking the picker's month only when the picker's year equals this page's year.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koiaccounting.core.log.AppLogger

class MonthGridListFragment : KoiBaseFragment() {
    private val monthGridListViewLazy = lazy { MonthGridListView(requireContext()) }

    var onMonthItemClickCallback: ((monthItem: MonthItem) -> Unit)? = null

    companion object {
        fun newInstance(year: String): MonthGridListFragment {
            val fragment = MonthGridListFragment()
            val bundle = Bundle()
            bundle.putString("year", year)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val monthPicker: MonthPicker
        get() {
            // Throws if the fragment has no parent or if the parent is not a MonthPicker.
            return parentFragment as MonthPicker
        }

    private val monthGridListView: MonthGridListView
        get() {
            return monthGridListViewLazy.value
        }

    private val year: String
        get() {
            // Empty when no year argument was set, and then it matches only a picker year that is
            // also empty.
            return arguments?.getString("year") ?: ""
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return monthGridListView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.tag("month").k(arguments?.getString("year").toString())
        monthGridListView.apply {
            onMonthItemClickCallback = {
                this@MonthGridListFragment.onMonthItemClickCallback?.invoke(it)
            }
            // On a page whose year differs from monthPicker.year, the grid shows all twelve months
            // with none selected.
            refreshMonths(
                monthPicker.year == year, monthPicker.month
            )
        }
    }
}
