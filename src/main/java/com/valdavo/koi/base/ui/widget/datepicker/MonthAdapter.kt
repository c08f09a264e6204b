package com.valdavo.koi.base.ui.widget.datepicker

import adapter.FragmentAdapter
import androidx.fragment.app.Fragment
import model.MonthItem

/**
 * One page per entry in yearList; page i shows the months of yearList[i].
 */
class MonthAdapter(fragment: Fragment, val yearList: List<String>) :
    FragmentAdapter(fragment) {
    var onItemSelected: ((MonthItem?) -> Unit)? = null

    override fun getItemCount(): Int {
        return yearList.size;
    }

    override fun createFragment(i: Int): Fragment {
        val f = MonthGridListFragment.newInstance(yearList[i])
        // The callback is read when each page is created, so onItemSelected must be set before the
        // adapter is attached.
        f.setOnMonthItemClickCallback2(onItemSelected)
        return f
    }

}
