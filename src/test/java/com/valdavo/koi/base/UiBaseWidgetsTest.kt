/*
 * Robolectric tests of the shared UI widgets and helpers. Each test builds a real
 * FragmentActivity, drives a widget through its public calls, clicks or synthetic touches, and
 * checks the text, callbacks or state that result. Small helpers lay views out at fixed sizes,
 * flush the main looper so posted work runs, and search view trees by type. Several tests lay out
 * and idle more than once because pagers create and size their pages only after a pass.
 */
package com.valdavo.koi.base

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.calc.ExpressionCalculator
import app.icons.IconCategories
import app.menu.MenuItem
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koi.base.ui.calendar.CalendarView
import com.valdavo.koi.base.ui.calendar.MonthView
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koi.base.ui.widget.datepicker.MonthGridItemView
import com.valdavo.koi.base.ui.widget.datepicker.MonthPicker
import com.valdavo.koi.base.ui.widget.dialog.KoiBottomMenuDialog
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.core.log.AppLogger
import ellelin.ElleLin
import ellelin.EmojiItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import popup.PopupMenuView
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A plain Application stands in for the manifest's application class, so the app's own startup
 * code does not run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiBaseWidgetsTest {

    /**
     * setup() takes the activity through create, start and resume, so fragments and dialogs can
     * attach to it.
     */
    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Runs every task posted to the main looper, such as posted layouts, fragment transactions and
     * dialog dismissals.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * EXACTLY specs force the given size, so the view has a width and height without a window
     * pass, and positions computed from them are known.
     */
    private fun layout(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
    }

    /**
     * A down and an up at the same point, 10 ms apart, which the view's touch handling treats as a
     * tap.
     */
    private fun tap(view: View, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Depth-first search in child order that collects every descendant of the type at any depth,
     * including views nested inside matching ones.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) found.add(type.cast(child)!!)
            if (child is ViewGroup) found.addAll(child.find(type))
        }
        return found
    }

    @Test
    fun calculatorEvaluatesAndKeepsItsInputLimits() {
        val calc = ExpressionCalculator()
        "12+3.5".forEach { calc.append(it.toString()) }
        assertEquals("15.5", calc.getResult())
        assertTrue(calc.hasOperator())

        calc.clear()
        "123456789".forEach { calc.append(it.toString()) }
        assertEquals("12345678", calc.getExpression())
        // After setResult, appending a digit leaves "1.25" unchanged.
        calc.setResult("1.25")
        calc.append("9")
        assertEquals("1.25", calc.getExpression())

        calc.clear()
        // A leading point gets a zero in front of it.
        calc.append(".")
        assertEquals("0.", calc.getExpression())
        calc.clear()
        // A leading zero is replaced by the next digit rather than kept.
        calc.append("0")
        calc.append("3")
        assertEquals("3", calc.getExpression())
        calc.append("+")
        // A second operator right after one is ignored, not swapped in.
        calc.append("-")
        assertEquals("3+", calc.getExpression())
        // A trailing operator is dropped when evaluating.
        assertEquals("3", calc.getResult())
        // deleteLast removes the trailing operator and leaves the digit.
        calc.deleteLast()
        assertEquals("3", calc.getExpression())
    }

    @Test
    fun calendarPagesMonthsAndReportsTheTappedDay() {
        val activity = activity()
        val calendarView = CalendarView(activity)
        // The calendar gets a concrete 700 by 900 size so its month pages can be measured.
        activity.setContentView(calendarView, ViewGroup.LayoutParams(700, 900))
        var picked: Triple<Int, Int, Int>? = null
        calendarView.selectedDateCallback = { y, m, d -> picked = Triple(y, m, d) }
        var shownMonth: Pair<Int, Int>? = null
        calendarView.monthSelectedCallback = { y, m -> shownMonth = Pair(y, m) }
        layout(calendarView, 700, 900)

        // Months are 1-based in these calls: 5 is May.
        calendarView.setSelectedDate(2024, 5, 10)
        idle()
        // The pager builds and positions its pages only after the posted work runs, hence the idle
        // and the second layout.
        layout(calendarView, 700, 900)
        assertEquals(Pair(2024, 5), shownMonth)
        // Paging forward reports the new month through monthSelectedCallback.
        calendarView.nextMonth()
        idle()
        assertEquals(Pair(2024, 6), shownMonth)
        calendarView.previousMonth()
        idle()
        layout(calendarView, 700, 900)

        // May 2024 starts on a Wednesday: in the Monday-first grid, row 0 column 2 is the 1st.
        val monthView = (calendarView as ViewGroup).find(MonthView::class.java)
            .first { it.isShown && it.width > 0 && it.left == 0 }
        // Seven columns and six rows; at 700 px width a cell is 100 px wide, so the tap lands at x
        // 250, the middle of column 2.
        val cellW = monthView.width / 7f
        val cellH = monthView.height / 6f
        tap(monthView, cellW * 2.5f, cellH * 0.5f)
        idle()
        assertEquals(Triple(2024, 5, 1), picked)
        // The tap also stores the date as the calendar's selection, not only in the callback.
        assertEquals(Triple(2024, 5, 1), Triple(calendarView.selectedYear, calendarView.selectedMonth, calendarView.selectedDay))
    }

    @Test
    fun dateSelectorStepsByWeekMonthAndYear() {
        val selector = DateSelectorView(activity())
        val label = selector.findViewById<TextView>(R.id.tv_date)
        var next: java.util.Date? = null
        selector.setOnNextCallback { next = it }

        selector.setMonthDate(GregorianCalendar(2024, Calendar.DECEMBER, 15).time)
        assertEquals("2024 年 12 月", label.text.toString())
        // Stepping forward from December rolls over to January of the next year, and the callback
        // receives the selector's new date.
        selector.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("2025 年 01 月", label.text.toString())
        assertEquals(selector.date, next)

        // In year mode the label shows only the year, and a step moves by one year.
        selector.setYearDate(GregorianCalendar(2024, Calendar.MARCH, 1).time)
        selector.goToPrevious()
        assertEquals("2023", label.text.toString())

        // 15 May 2024 is a Wednesday, so its Monday-first week is 13 to 19 May and the next week
        // is 20 to 26 May. startsWith allows more text after the range.
        selector.setWeekDate(GregorianCalendar(2024, Calendar.MAY, 15).time)
        selector.goToNext()
        assertTrue(label.text.toString(), label.text.startsWith("05月20日~05月26日"))
        // Any time within the shown week counts as the same date, here an evening in the middle of
        // it.
        assertTrue(selector.isSameDate(GregorianCalendar(2024, Calendar.MAY, 22, 18, 0).time))
    }

    @Test
    fun monthPickerShowsYearPagesAndReportsThePick() {
        val activity = activity()
        val picker = MonthPicker.newInstance("2023", "03")
        var picked: Pair<String?, String?>? = null
        picker.onSelected = { y, m -> picked = Pair(y, m) }
        picker.show(activity.supportFragmentManager, "month")
        idle()

        val root = picker.requireView() as ViewGroup
        val pager = root.findViewById<ViewPager2>(R.id.view_pager)
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // 21 pages: ten years on either side of the current year, as the next assertion shows by
        // counting from thisYear minus 10.
        assertEquals(21, pager.adapter!!.itemCount)
        assertEquals((thisYear - 10 + pager.currentItem).toString(), "2023")
        assertEquals("2023", root.findViewById<TextView>(R.id.tv_date).text.toString())

        // The year page and its month cells exist and have a size only after a layout, an idle and
        // another layout.
        layout(root, 700, 1000)
        idle()
        layout(root, 700, 1000)
        val cells = root.find(MonthGridItemView::class.java).filter { it.isShown }
        assertEquals(12, cells.size)
        // Cells are in month order from index 0, so index 2 is March, the month passed in.
        assertTrue(cells[2].isSelected)
        // Index 6 is July, reported as a two-digit month string.
        cells[6].performClick()
        assertEquals(Pair("2023", "07"), picked)

        val again = MonthPicker.newInstance("2023", "03")
        again.onSelected = { y, m -> picked = Pair(y, m) }
        again.show(activity.supportFragmentManager, "month2")
        idle()
        // This button reports the current year and month and ignores the month passed in.
        again.requireView().findViewById<View>(R.id.back_current_month).performClick()
        val now = Calendar.getInstance()
        // Calendar.MONTH is 0-based, hence the + 1; March becomes "03".
        assertEquals(Pair(thisYear.toString(), "%02d".format(now.get(Calendar.MONTH) + 1)), picked)
    }

    @Test
    fun popupAndBottomMenusRunTheirItemsAndClose() {
        val activity = activity()
        val ran = ArrayList<String>()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        // Each MenuItem pairs a label with the action run on click; addMenu appends after the
        // items passed in.
        val popup = PopupMenuView(activity, arrayListOf(MenuItem("排序") { ran.add("sort") }))
        popup.addMenu(MenuItem("查看归档") { ran.add("archive") })
        val window = popup.createWindow()
        window.showAsDropDown(anchor)
        // The popup's content is one TextView per item, in the order they were added.
        val items = (popup.contentView as LinearLayout)
        assertEquals(listOf("排序", "查看归档"), (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() })
        // Clicking an item runs only that item's action and dismisses the window.
        items.getChildAt(1).performClick()
        assertEquals(listOf("archive"), ran)
        assertFalse(window.isShowing)

        val dialog = KoiBottomMenuDialog()
        dialog.addMenuItems(listOf(MenuItem("删除") { ran.add("delete") }))
        dialog.show(activity.supportFragmentManager, "menu")
        idle()
        val container = dialog.requireView().findViewById<LinearLayout>(R.id.menu_container)
        assertEquals("删除", (container.getChildAt(0) as TextView).text.toString())
        container.getChildAt(0).performClick()
        assertEquals("delete", ran.last())
        // Cancel dismisses the dialog; after the idle, its fragment is gone from the manager.
        dialog.requireView().findViewById<View>(R.id.cancel).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("menu"))
    }

    @Test
    fun emojiAndIconTablesGiveGlyphsAndKeys() {
        // Every part of the code is a code point: the selector stays in the glyph.
        assertEquals("\uD83C\uDF36\uFE0F", EmojiItem("餐饮", "辣椒", "1F336-FE0F").icon())
        // Code points above U+FFFF become surrogate pairs, so these three parts give five UTF-16
        // units, and the joiner stays between them.
        assertEquals("\uD83D\uDC68\u200D\uD83D\uDC66", EmojiItem("人物", "父子", "1F468-200D-1F466").icon())
        // The emoji table grouped by category name, 15 groups in all.
        val emojis = ElleLin.instance.itemsByCategory
        assertEquals(15, emojis.size)
        assertEquals("\uD83E\uDD50", emojis["餐饮"]!!.first().icon())

        // The linear icon table, 19 categories, whose keys carry the "koi_" prefix.
        val icons = IconCategories.getCategories()
        assertEquals(19, icons.size)
        val first = icons["餐饮"]!!.first()
        assertTrue(first.iconKey.startsWith("koi_"))
        // The selected property reads the same state that isSelected sets.
        first.isSelected = true
        assertTrue(first.selected)
    }

    @Test
    fun baseFragmentShowsLoadingAndToastAndTheLoggerWrites() {
        val activity = activity()
        val fragment = KoiBaseFragment()
        // Added without a container and committed at once, so the fragment is attached before its
        // dialogs are used.
        activity.supportFragmentManager.beginTransaction().add(fragment, "base").commitNow()
        idle()

        fragment.showLoadingDialog()
        // Robolectric keeps the most recently shown dialog, which is the loading dialog here.
        val loading = ShadowDialog.getLatestDialog()
        assertNotNull(loading)
        assertTrue(loading.isShowing)
        fragment.dismissLoadingDialog()
        assertFalse(loading.isShowing)

        fragment.showToast("已保存")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())

        // The logger writes under the given tag with "koi/" in front of it.
        AppLogger.tag("month").log("year list")
        assertTrue(ShadowLog.getLogsForTag("koi/month").any { it.msg == "year list" })

        // An error thrown before the caller's onError is set (the launch runs at once) still reaches it.
        var error: Throwable? = null
        fragment.launchInFragment { throw IllegalStateException("请输入类别名称") }.onError { error = it }
        // The message arrives unchanged, so the thrown exception itself is what is delivered.
        assertEquals("请输入类别名称", error?.message)
    }
}
