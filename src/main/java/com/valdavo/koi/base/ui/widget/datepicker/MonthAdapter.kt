/*
 * Backs a ViewPager2 with one MonthGridListFragment per entry of yearList, passing each page the
 * month-tap callback held in onItemSelected.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment

class MonthAdapter(fragment: Fragment, val yearList: List<String>) :
    FragmentStateAdapter(fragment) {
    var onItemSelected: ((MonthItem?) -> Unit)? = null

    override fun getItemCount(): Int {
        return yearList.size;
    }

    override fun createFragment(i: Int): Fragment {
        val f = MonthGridListFragment.newInstance(yearList[i])
        // The callback is copied when the page is created, so onItemSelected must be set before
        // pages are built; reassigning it later leaves existing pages unchanged.
        f.onMonthItemClickCallback = onItemSelected
        return f
    }

}
