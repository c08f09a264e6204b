/*
 * Builds a bare keypad on a plain Application, so the app's own Application class is not created,
 * and presses its keys by their labels. The two lists collect every display update and every saved
 * amount, so shown.last() is what the keypad shows now. The date test shows the dialog on a bare
 * FragmentActivity and records each confirmed date as year, month and day.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valdavo.koiaccounting.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Parts of the add sheet: the keypad (what each key does to the display and the saved amount), the date dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddAccountingSheetPartsTest {

    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    private val shown = ArrayList<String>()
    private val saved = ArrayList<String>()

    private fun keypad() = AddAccountingNumericKeypad(RuntimeEnvironment.getApplication()).apply {
        setOnNumericInputTextCallback { shown += it }
        setOnSaveClickCallback { saved += it }
    }

    /**
     * Each character is one key label; the !! fails when no key with that label is on the pad at
     * that moment.
     */
    private fun AddAccountingNumericKeypad.press(keys: String) =
        keys.forEach { findItemByText(it.toString())!!.performClick() }

    @Test
    fun expressionTurnsTheDoneKeyIntoEqualsAndSavesTheResult() {
        val keypad = keypad()
        keypad.press("12+3.5")
        assertEquals("12+3.5", shown.last())
        // With an operator in the expression the done key reads "=" and evaluates.
        assertNull(keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE))
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_EQUALS)!!.performClick()
        // 12 + 3.5 evaluates to 15.5, which becomes the new display.
        assertEquals("15.5", shown.last())
        // A negative result keeps its sign in the next sum.
        keypad.press("-20")
        // 15.5 - 20 gives -4.5.
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_EQUALS)!!.performClick()
        assertEquals("-4.5", shown.last())
        keypad.press("+20")
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_EQUALS)!!.performClick()
        assertEquals("15.5", shown.last())
        // Evaluating never saves; only the done key does.
        assertTrue(saved.isEmpty())
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!.performClick()
        assertEquals(listOf("15.5"), saved)
    }

    @Test
    fun deleteLimitsAndTrailingOperator() {
        val keypad = keypad()
        keypad.press("123456789")
        // The ninth digit is refused, leaving eight.
        assertEquals("12345678", shown.last())
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_BACKSPACE)!!.performClick()
        assertEquals("1234567", shown.last())
        // clear() resets the pad but not the shown list, so later checks still read its last
        // entry.
        keypad.clear()
        keypad.press("3.456")
        // A third decimal place is refused.
        assertEquals("3.45", shown.last())
        keypad.press("+-")
        // A second operator right after the first is refused rather than replacing it.
        assertEquals("3.45+", shown.last())
        // Deleting the operator turns "=" back into the done key.
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_BACKSPACE)!!.performClick()
        assertNotNull(keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE))
        keypad.press("+")
        // Evaluating 3.45+ drops the trailing operator and leaves 3.45, the one value that done
        // then saves.
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_EQUALS)!!.performClick()
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!.performClick()
        assertEquals(listOf("3.45"), saved)
    }

    @Test
    fun keysHaveTheirSizeOnTheFirstLayout() {
        val keypad = keypad()
        // Measured and laid out once at exactly 400 by 240, with no window, so the sizes checked
        // come from this single pass.
        keypad.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY)
        )
        keypad.layout(0, 0, 400, 240)
        val one = keypad.findItemByText("1")!!
        val two = keypad.findItemByText("2")!!
        val done = keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!
        assertTrue(one.width > 0 && one.height > 0)
        assertTrue(two.left > one.right)
        // The done key spans the last two rows.
        assertTrue(done.height > one.height * 2)
    }

    @Test
    fun dateDialogConfirmsTheShownDayOrToday() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val picked = ArrayList<List<Int>>()
        // Calendar counts months from 0, so MARCH is 2, while the callback reports 3, as the
        // expected list shows.
        val march14 = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 14) }.time
        // Each call shows a new dialog instance for the same day under the same tag, and idles so
        // its view exists.
        fun open() = AddAccountDateSelectDialog.newInstance(march14).apply {
            dateSelectedCallback = { y, m, d -> picked += listOf(y, m, d) }
            show(activity.supportFragmentManager, "date_dialog")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Confirming without touching anything returns the day the dialog opened with.
        open().requireView().findViewById<View>(R.id.selectedConfirm).performClick()
        val dialog = open()
        dialog.requireView().findViewById<View>(R.id.selectTodayText).performClick()
        dialog.requireView().findViewById<View>(R.id.selectedConfirm).performClick()
        val today = Calendar.getInstance()
        // The month from Calendar is shifted by one to match the callback's 1-based month.
        assertEquals(listOf(listOf(2026, 3, 14),
            listOf(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])), picked)
    }
}
