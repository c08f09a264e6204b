/*
 * Robolectric tests that open the two category containers directly in a bare FragmentActivity,
 * with the arguments a route would pass, over records stored on fixed dates in 2024 and 2025.
 * open() puts the category, the selected day at noon +08:00 and the date type into the arguments,
 * commits the fragment and drains the main looper. Each container holds a ViewPager2 of date
 * pages. shownPage() finds the shown page by the pager's "f" tag, and the helpers for total,
 * average, list rows and trend all read that page, waiting through TestUser.waitFor while it
 * loads. The tests then press the order, previous, next and year buttons and check the reloaded
 * values.
 */
package com.valdavo.koiaccounting.feature.chart

import accounting.repo.AccountDetailRepo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.common.formatDatePattern
import app.common.formatTwoDecimals
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.chart.sub.ChartSubDetailContainerFragment
import com.valdavo.koiaccounting.feature.chart.sub.category.ChartSubCategoryContainerFragment
import com.valdavo.koiaccounting.feature.chart.views.KoiLineChart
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

/**
 * A tapped category on the chart tab, opened as the route hands it over ("data", "select_date", "date_type"):
 * koi://chart/sub (ChartSubDetailContainerFragment) and koi://chart/sub/category (ChartSubCategoryContainerFragment).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1300dp")
class ChartSubPagesTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private lateinit var activity: FragmentActivity

    @Before
    fun signIn() {
        uid = TestUser.signIn()
        bookId = BookManager.getInstance().getCurrentBookId()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun record(cid: String, amount: Double, day: String) = TestUser.io {
        // Every record is stored at noon +08:00, the same form that open() gives select_date.
        AccountDetailRepo().assignDetailIds(AccountingDetail("", uid, amount, "${day}T12:00:00+08:00", null, cid, bookId, "", ""))
    }

    private fun <T : Fragment> open(page: T, cid: String, name: String, dateType: String, day: String): T {
        page.arguments = Bundle().apply {
            // amountTotal is 0.0 here; the pages below show totals computed from the stored
            // records, not this value.
            putParcelable("data", CategoryAmountData(cid, name, "", "expense", amountTotal = 0.0))
            putString("select_date", "${day}T12:00:00+08:00")
            putString("date_type", dateType)
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Drains the main looper so the fragment's first posted work has run before the test reads
        // its views.
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** The page the pager shows now. */
    private fun Fragment.shownPage(): Fragment? {
        // The two containers name their pager differently: view_pager in the detail container,
        // viewPager in the category one.
        val pager = requireView().findViewById<ViewPager2>(if (this is ChartSubDetailContainerFragment) R.id.view_pager else R.id.viewPager)
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which is the
        // position by default, so this finds the page at currentItem; it is null until that page
        // is created.
        return childFragmentManager.findFragmentByTag("f${pager.currentItem}")
    }

    private fun Fragment.shows(total: Double, average: Double) {
        TestUser.waitFor("total ${formatTwoDecimals(total)} and average ${formatTwoDecimals(average)}") {
            val page = shownPage()
            // The total carries the ¥ sign and the average does not, e.g. ¥55.50 and 1.79 for 55.5
            // over 31 days.
            page?.view != null && page.text(R.id.tv_total_amount) == "¥" + formatTwoDecimals(total) &&
                page.text(R.id.tv_average_amount) == formatTwoDecimals(average)
        }
    }

    /** The texts with this id in each row of the page's list. */
    private fun Fragment.rows(list: Int, id: Int): List<String> {
        // Idles first so that rows bound since the last check are laid out; this reads the child
        // views of any ViewGroup, whether a list or the pie legend.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = shownPage()!!.requireView().findViewById<ViewGroup>(list)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * text maps each row before the comparison, e.g. to cut the percent off legend labels.
     */
    private fun Fragment.showsRows(list: Int, id: Int, expected: List<String>, text: (String) -> String = { it }) =
        TestUser.waitFor("rows $expected") { rows(list, id).map(text) == expected }

    /** The trend line's points, one per day (or month) of the period. */
    private fun Fragment.trend() = shownPage()!!.requireView().findViewById<KoiLineChart>(R.id.line_chart).data?.Q()?.values?.map { it.y.toDouble() }

    private fun screenshot(name: String) {
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(screen))
        // Writes the drawn screen as target/chartsub-name.png, relative to the working directory.
        File("target/chartsub-$name.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun categoryWithoutSubsShowsItsMonthTrendTotalAverageAndRecordsByDateOrAmount() {
        // Three e_daily records across March and April, plus one e_meal record that this category
        // must leave out.
        record("e_daily", 40.0, "2025-03-03")
        record("e_daily", 15.5, "2025-03-20")
        record("e_daily", 7.0, "2025-04-01")
        record("e_meal", 99.0, "2025-03-05")
        val page = open(ChartSubDetailContainerFragment(), "e_daily", "日常", "MONTH", "2025-03-10")
        assertEquals("日常", page.text(R.id.category_name))
        // March 2025 is over, so 40 + 15.5 = 55.5 is averaged over its 31 days.
        page.shows(55.5, 55.5 / 31)
        // Rows list the newest first, and amounts print without trailing zeros: 15.5 on the 20th,
        // then 40 on the 3rd.
        page.showsRows(R.id.detailList, R.id.amount, listOf("15.5", "40"))
        // Index 2 is 3 March and index 19 is 20 March; every other day is 0.
        TestUser.waitFor("a point for each day of March") { page.trend() == List(31) { mapOf(2 to 40.0, 19 to 15.5)[it] ?: 0.0 } }
        screenshot("detail-month")

        page.shownPage()!!.requireView().findViewById<View>(R.id.orderAmount).performClick()
        // orderAmount sorts by amount, largest first.
        page.showsRows(R.id.detailList, R.id.amount, listOf("40", "15.5"))

        page.shownPage()!!.requireView().findViewById<View>(R.id.btn_next).performClick()
        // btn_next moves to April, which has 30 days and holds only the 7 from 1 April.
        page.shows(7.0, 7.0 / 30)
        page.showsRows(R.id.detailList, R.id.amount, listOf("7"))
    }

    @Test
    fun detailWeekAndYearPagesQueryTheirOwnPeriod() {
        record("e_daily", 40.0, "2025-03-03")
        record("e_daily", 15.5, "2025-03-20")
        record("e_daily", 7.0, "2025-04-01")
        val page = open(ChartSubDetailContainerFragment(), "e_daily", "日常", "WEEK", "2025-03-05")
        // 5 March 2025 falls in the week from Monday 3 to Sunday 9 March, which holds only the 40,
        // averaged over 7 days.
        page.shows(40.0, 40.0 / 7)

        page.requireView().findViewById<View>(R.id.btn_year).performClick()
        // The 2025 year page holds all three records, 62.5 over 12 months, with its rows newest
        // first: 1 April, 20 March, 3 March.
        page.shows(62.5, 62.5 / 12)
        page.showsRows(R.id.detailList, R.id.amount, listOf("7", "15.5", "40"))
    }

    @Test
    fun currentMonthAveragesOverTheDaysSoFar() {
        val today = Date().formatDatePattern()
        record("e_daily", 31.0, today)
        val page = open(ChartSubDetailContainerFragment(), "e_daily", "日常", "MONTH", today)
        // As on the chart tab, the current month averages over the days so far, e.g. 31 / 15 on
        // the 15th.
        page.shows(31.0, 31.0 / Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
    }

    @Test
    fun categoryWithSubsShowsItsSubCategoriesWithTheSixthOnInOther() {
        // Five es_ records plus 2 on e_meal itself belong to 餐饮, while the 5 on e_daily does not:
        // 30 + 20 + 8 + 6 + 4 + 2 = 70.
        record("es_meal", 30.0, "2025-03-05")
        record("es_snacks", 20.0, "2025-03-06")
        record("es_fruit", 8.0, "2025-03-06")
        record("es_vegetable", 6.0, "2025-03-07")
        record("es_drink", 4.0, "2025-03-08")
        record("e_meal", 2.0, "2025-03-09")
        record("e_daily", 5.0, "2025-03-09")
        val page = open(ChartSubCategoryContainerFragment(), "e_meal", "餐饮", "MONTH", "2025-03-10")
        assertEquals("餐饮", page.text(R.id.categoryNameView))
        page.shows(70.0, 70.0 / 31)
        // The list has a row named 餐饮 for the record stored on the parent category itself.
        page.showsRows(R.id.recycler_view, R.id.tv_category_name, listOf("三餐", "零食", "水果", "蔬菜", "饮品", "餐饮"))
        // The legend keeps the five largest and groups the sixth, 餐饮's 2, under 其它.
        page.showsRows(R.id.pie_legend, R.id.legend_text, listOf("三餐", "零食", "水果", "蔬菜", "饮品", "其它")) { it.substringBefore(" ") }
        // Index 5 is 6 March, with 20 + 8 = 28.
        TestUser.waitFor("the trend covers the whole category") { page.trend()?.let { it.size == 31 && it[5] == 28.0 && it.sum() == 70.0 } == true }
        // 2 / 70 is 2.86%, shown as 2.90%.
        assertEquals("其它 2.90%", page.rows(R.id.pie_legend, R.id.legend_text).last())
        screenshot("category-month")
    }

    @Test
    fun subCategoryYearPageLoadsAndMovesByYear() {
        record("es_meal", 30.0, "2025-03-05")
        record("es_snacks", 20.0, "2025-11-06")
        record("e_meal", 12.0, "2024-06-01")
        val page = open(ChartSubCategoryContainerFragment(), "e_meal", "餐饮", "WEEK", "2025-03-05")
        // The week of 5 March 2025 holds only es_meal's 30.
        page.shows(30.0, 30.0 / 7)

        page.requireView().findViewById<View>(R.id.btn_year).performClick()
        // Year 2025 adds the 20 from November: 50 over 12 months.
        page.shows(50.0, 50.0 / 12)
        page.shownPage()!!.requireView().findViewById<View>(R.id.btn_previous).performClick()
        // 2024 holds only the 12 from June, and 12 / 12 months gives an average of exactly 1.0.
        page.shows(12.0, 1.0)
    }
}
