package com.valdavo.koiaccounting.feature.home

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Application stands in for App until App.kt is in the build.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeMainScreenTest {

    @Test
    fun overviewShowsMonthTotalsAndTapTogglesExpenseAndIncome() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val view = OverviewAreaAccountView(activity)
        view.setData(OverviewAreaAccountData(expenseAmount = 320.0, incomeAmount = 500.0, balanceAmount = 180.0))
        val title = view.findViewById<TextView>(R.id.amount_title)
        val primary = view.findViewById<TextView>(R.id.primary_amount)
        val secondary = view.findViewById<TextView>(R.id.secondary_amount)
        assertEquals("320.00", primary.text.toString())
        assertEquals("月收入：500.00", secondary.text.toString())
        assertEquals("月结余：180.00", view.findViewById<TextView>(R.id.balance_amount).text.toString())

        title.performClick()
        assertEquals("月收入", title.text.toString())
        assertEquals("500.00", primary.text.toString())
        assertEquals("月支出：320.00", secondary.text.toString())

        primary.performClick()
        assertEquals("月支出", title.text.toString())
        assertEquals("320.00", primary.text.toString())
    }
}
