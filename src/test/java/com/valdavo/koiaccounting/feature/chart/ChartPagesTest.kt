/*
 * Robolectric tests that store records for the signed-in test user, open ChartFragment in a bare
 * FragmentActivity, and read the shown date page's total, average, pie legend, category list and
 * trend points. Records go through record(), which pins each one to noon on a day computed from
 * the current date. In most tests last week, month or year holds known data while the current
 * period starts empty, and btn_previous and btn_next move between the two. The helpers on
 * ChartFragment all read currentFragment, the page now shown, so they only work once that page has
 * a view; openChart and showPage wait for this. Each page is also drawn into a PNG file under
 * target.
 */
package com.valdavo.koiaccounting.feature.chart

import accounting.repo.AccountDetailRepo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.formatIsoDateTime
import app.common.formatTwoDecimals
import app.common.formatWeekRange
import app.common.getWeekDays
import app.common.parseDate
import app.common.previousWeek
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.chart.sub.ChartSubDetailContainerFragment
import com.valdavo.koiaccounting.feature.chart.sub.category.ChartSubCategoryContainerFragment
import com.valdavo.koiaccounting.feature.chart.views.KoiLineChart
import com.valdavo.router.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Calendar
import java.util.Date

/** The chart tab's week, month and year pages over records of several categories, days and months. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class ChartPagesTest {
    private lateinit var uid: String

    @Before
    fun signIn() {
        // @Before runs before each test, so every test gets the uid that TestUser.signIn returns
        // and writes it into the records it stores.
        uid = TestUser.signIn()
    }

    private fun record(cid: String, amount: Double, day: Date) = TestUser.io {
        // Sets the hour to 12 on the given day, which keeps the record well inside that calendar
        // day whatever time of day the Date carried.
        val noon = Calendar.getInstance().apply { time = day; set(Calendar.HOUR_OF_DAY, 12) }.time
        AccountDetailRepo().assignDetailIds(
            AccountingDetail("", uid, amount, noon.formatIsoDateTime(), null, cid, BookManager.getInstance().getCurrentBookId(), "", "")
        )
    }

    /**
     * Moves the current time back by amount units of field, then applies set; e.g.
     * daysBack(Calendar.MONTH, 1) { set(DAY_OF_MONTH, 3) } is the 3rd of last month, and record
     * later moves it to noon.
     */
    private fun daysBack(field: Int, amount: Int, set: Calendar.() -> Unit = {}) =
        Calendar.getInstance().apply { add(field, -amount); set() }.time

    private fun openChart(): ChartFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chart = ChartFragment()
        // commitNow attaches the fragment synchronously, so its view exists before the wait below
        // starts polling.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, chart).commitNow()
        // The month page is shown first; the week and year tests switch from it with showPage.
        TestUser.waitFor("the month page opens") { chart.currentFragment?.view != null }
        return chart
    }

    private fun ChartFragment.page() = currentFragment!!.requireView()
    private fun ChartFragment.text(id: Int) = page().findViewById<TextView>(id).text.toString()
    private fun ChartFragment.click(id: Int) = page().findViewById<View>(id).performClick()
    /**
     * One label per legend entry, e.g. "餐饮 25.00%"; the legend folds smaller categories into 其它,
     * so it can hold fewer entries than rows.
     */
    private fun ChartFragment.legend() =
        page().findViewById<ViewGroup>(R.id.pie_legend).children.map { it.findViewById<TextView>(R.id.legend_text).text.toString() }.toList()
    private fun ChartFragment.rows() = page().findViewById<RecyclerView>(R.id.recycler_view).children.map { row ->
        listOf(R.id.tv_category_name, R.id.tv_category_percent, R.id.tv_amount).joinToString(" ") { row.findViewById<TextView>(it).text }
    }.toList()
    private fun ChartFragment.trend() = page().findViewById<KoiLineChart>(R.id.line_chart).data.Q().values.map { it.y.toDouble() }

    /** Taps the list's first category and opens the container that its route (HFRouter) starts in HostActivity. */
    private fun ChartFragment.openFirstCategory(): Fragment {
        // Clicking row 0 starts an activity; Robolectric records the intent instead of launching
        // it, and nextStartedActivity hands it to a HostActivity built here by hand.
        page().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        val host = Robolectric.buildActivity(HostActivity::class.java, shadowOf(requireActivity()).nextStartedActivity).setup().get()
        return host.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG)!!
    }
    /** The total on the container's pager page [item] (0 week, 1 month, 2 year). */
    private fun Fragment.total(item: Int) = childFragmentManager.findFragmentByTag("f$item")?.view?.findViewById<TextView>(R.id.tv_total_amount)?.text.toString()

    private fun ChartFragment.showPage(tab: Int, page: Class<*>) {
        requireView().findViewById<View>(tab).performClick()
        // The tab buttons are on ChartFragment's own view rather than the page, hence
        // requireView(); waiting for isResumed makes the helpers read the new page and not the one
        // being replaced.
        TestUser.waitFor("the ${page.simpleName} shows") { page.isInstance(currentFragment) && currentFragment?.isResumed == true }
    }

    private fun ChartFragment.pickType(name: String) {
        requireView().findViewById<View>(R.id.expense_income_selector_view).performClick()
        // The selector opens a PopupWindow, which Robolectric's shadow application keeps as the
        // latest one.
        val menu = shadowOf(requireActivity().application).latestPopupWindow.contentView
        // Depth-first search for the first TextView whose text starts with name, so a longer label
        // also matches; if none is found, the !! below throws.
        fun find(v: View): View? = if (v is TextView && v.text.startsWith(name)) v else (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        find(menu)!!.performClick()
    }

    private fun ChartFragment.screenshot(name: String) {
        // Runs pending main-looper work so layout and the latest chart data are done before the
        // decor view is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val decor = requireActivity().window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(screen))
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // of 100 has no effect.
        File("target/chart-$name.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun monthPageShowsLastMonthsTotalsPieAndListThenIncomeAndMovesBackToTheEmptyMonth() {
        val cids = listOf("e_meal", "e_daily", "e_traffic", "e_entertainment", "e_phone_call", "e_costume", "e_digital")
        // Amounts fall by 100 per category, from 700 for e_meal down to 100 for e_digital, each on
        // day 1 + i of last month: seven expenses summing to 2800.
        cids.forEachIndexed { i, cid -> record(cid, 700.0 - 100 * i, daysBack(Calendar.MONTH, 1) { set(Calendar.DAY_OF_MONTH, 1 + i) }) }
        record("i_salary", 5000.0, daysBack(Calendar.MONTH, 1) { set(Calendar.DAY_OF_MONTH, 10) })
        val chart = openChart()

        // Every record lies in last month, so the current month page starts at zero with an empty
        // legend and list.
        TestUser.waitFor("this month is empty") { chart.text(R.id.tv_total_amount) == "¥0.00" }
        assertEquals(listOf<String>(), chart.legend())
        assertEquals(listOf<String>(), chart.rows())

        chart.click(R.id.btn_previous)
        // Seven categories give seven rows but six legend entries: the five largest plus 其它.
        TestUser.waitFor("last month's expenses") { chart.text(R.id.tv_total_amount) == "¥2,800.00" && chart.rows().size == 7 && chart.legend().size == 6 }
        val days = Calendar.getInstance().apply { time = daysBack(Calendar.MONTH, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Last month is over, so its average divides by all of its days, e.g. 2800 / 30 in a
        // 30-day month; the current month divides by the days so far (see the last test).
        assertEquals(formatTwoDecimals(2800.0 / days), chart.text(R.id.tv_average_amount))
        assertEquals("本月支出", chart.text(R.id.tv_trend_title))
        // 700 / 2800 is 25%, 600 / 2800 is 21.43% shown as 21.40%, and 500 / 2800 is 17.86% shown
        // as 17.90%, so the percents are rounded to one decimal; 其它 is 200 + 100 = 300, or 10.70%.
        assertEquals(listOf("餐饮 25.00%", "日常 21.40%", "交通 17.90%", "娱乐 14.30%", "通讯 10.70%", "其它 10.70%"), chart.legend())
        assertEquals("餐饮 25.00% 700.00", chart.rows().first())
        assertEquals("数码 3.60% 100.00", chart.rows().last())
        assertEquals(days, chart.trend().size)
        // Days 1, 2 and 3 hold e_meal, e_daily and e_traffic, so the daily trend starts 700, 600,
        // 500.
        assertEquals(listOf(700.0, 600.0, 500.0), chart.trend().take(3))
        chart.screenshot("month")
        // 餐饮 has no sub-category records: koi://chart/sub, on the same month.
        val meal = chart.openFirstCategory() as ChartSubDetailContainerFragment
        // total(1) reads the pager's month page; until that page has a view, the helper yields the
        // text "null", so the wait keeps polling.
        TestUser.waitFor("餐饮's month on koi://chart/sub") { meal.total(1) == "¥700.00" }

        // The type switch stays on last month: only i_salary's 5000 counts, as one category at
        // 100%.
        chart.pickType("收入")
        TestUser.waitFor("last month's income") { chart.text(R.id.tv_total_amount) == "¥5,000.00" && chart.legend() == listOf("工资 100.00%") }
        assertEquals("本月收入", chart.text(R.id.tv_trend_title))

        // Moving forward keeps the income type, and the current month has no income either.
        chart.click(R.id.btn_next)
        TestUser.waitFor("this month again") { chart.text(R.id.tv_total_amount) == "¥0.00" && chart.rows().isEmpty() }
    }

    @Test
    fun weekPageShowsLastWeeksTotalAverageAndDailyTrend() {
        // getWeekDays gives last week's dates as strings, Monday first (see the year-end test),
        // which are turned into Dates at noon.
        val week = Date().previousWeek().getWeekDays().map { "${it}T12:00:00".parseDate("yyyy-MM-dd'T'HH:mm:ss")!! }
        // week[0] is Monday with 30 + 40 = 70; week[2] is Wednesday with 20 on es_meal, which the
        // chart counts under 餐饮.
        record("e_meal", 30.0, week[0])
        record("e_traffic", 40.0, week[0])
        record("es_meal", 20.0, week[2])
        val chart = openChart()
        chart.showPage(R.id.btn_week, ChartDateWeekFragment::class.java)
        TestUser.waitFor("this week is empty") { chart.text(R.id.tv_total_amount) == "¥0.00" }

        chart.click(R.id.btn_previous)
        TestUser.waitFor("last week's expenses") { chart.text(R.id.tv_total_amount) == "¥90.00" && chart.trend().sum() == 90.0 && chart.legend().size == 2 }
        // The week is over, so the average is 90 / 7 = 12.857, shown as 12.86.
        assertEquals("12.86", chart.text(R.id.tv_average_amount))
        assertEquals("本周支出", chart.text(R.id.tv_trend_title))
        assertEquals(listOf(70.0, 0.0, 20.0, 0.0, 0.0, 0.0, 0.0), chart.trend())
        // 餐饮 is 30 + 20 = 50 of 90, or 55.56% shown as 55.60%; 交通 is 40 of 90, or 44.40%.
        assertEquals(listOf("餐饮 55.60%", "交通 44.40%"), chart.legend())
        chart.screenshot("week")
        // 餐饮 with a 三餐 record: koi://chart/sub/category, on the same week.
        val meal = chart.openFirstCategory() as ChartSubCategoryContainerFragment
        // total(0) is the container's week page: 30 on e_meal plus 20 on es_meal.
        TestUser.waitFor("餐饮's week on koi://chart/sub/category") { meal.total(0) == "¥50.00" }

        // The switch on the month page reloads the week page too.
        chart.showPage(R.id.btn_month, ChartDateMonthFragment::class.java)
        chart.pickType("收入")
        chart.showPage(R.id.btn_week, ChartDateWeekFragment::class.java)
        // Income was picked on the month page; the week page, still on last week, shows the income
        // title and no income.
        TestUser.waitFor("last week's income") { chart.text(R.id.tv_trend_title) == "本周收入" && chart.text(R.id.tv_total_amount) == "¥0.00" }
    }

    @Test
    fun aWeekRunsMondayToSundayUnderOneNumberAlsoAcrossTheYearEnd() {
        fun day(year: Int, month: Int, date: Int) = Calendar.getInstance().apply { set(year, month, date, 12, 0, 0) }.time
        // 5 February 2018 is a Monday and the 11th is the Sunday after it, so both fall in one
        // week and format to the same range; Calendar months here are zero-based constants.
        assertEquals(day(2018, Calendar.FEBRUARY, 5).formatWeekRange(), day(2018, Calendar.FEBRUARY, 11).formatWeekRange())
        // 2025-12-31 lies in the week that 2026 counts first.
        assertEquals("2025-12-29", day(2025, Calendar.DECEMBER, 31).getWeekDays().first())
    }

    @Test
    fun yearPageShowsLastYearsTotalMonthlyAverageAndMonthlyTrend() {
        // 15 January and 10 March of last year; record moves both to noon.
        record("e_meal", 120.0, daysBack(Calendar.YEAR, 1) { set(Calendar.MONTH, Calendar.JANUARY); set(Calendar.DAY_OF_MONTH, 15) })
        record("e_traffic", 240.0, daysBack(Calendar.YEAR, 1) { set(Calendar.MONTH, Calendar.MARCH); set(Calendar.DAY_OF_MONTH, 10) })
        val chart = openChart()
        chart.showPage(R.id.btn_year, ChartDateYearFragment::class.java)
        TestUser.waitFor("this year is empty") { chart.text(R.id.tv_total_amount) == "¥0.00" }

        chart.click(R.id.btn_previous)
        TestUser.waitFor("last year's expenses") { chart.text(R.id.tv_total_amount) == "¥360.00" && chart.trend().sum() == 360.0 && chart.legend().size == 2 }
        // The year is over, so 360 is averaged over 12 months: 30.00.
        assertEquals("30.00", chart.text(R.id.tv_average_amount))
        assertEquals("本年支出", chart.text(R.id.tv_trend_title))
        // One point per month, January first: 120 at index 0 and 240 at index 2.
        assertEquals(listOf(120.0, 0.0, 240.0) + List(9) { 0.0 }, chart.trend())
        // 240 / 360 is 66.67% shown as 66.70%, and 120 / 360 is 33.33% shown as 33.30%, with the
        // larger share first.
        assertEquals(listOf("交通 66.70%", "餐饮 33.30%"), chart.legend())
        chart.screenshot("year")
    }

    @Test
    fun theCurrentMonthsAverageDividesByTheDaysSoFar() {
        record("e_meal", 310.0, Date())
        val chart = openChart()
        TestUser.waitFor("this month's expense") { chart.text(R.id.tv_total_amount) == "¥310.00" }
        // The current month divides by today's day of the month, e.g. 310 / 10 = 31.00 on the
        // 10th, not by the month's length.
        assertEquals(formatTwoDecimals(310.0 / Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), chart.text(R.id.tv_average_amount))
    }
}
