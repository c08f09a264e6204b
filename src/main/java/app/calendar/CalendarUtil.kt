package app.calendar

import java.util.Calendar

object CalendarUtil {
    /** Calendar.DAY_OF_WEEK value to a Monday-first index: Monday 1 ... Sunday 7. */
    fun weekdayIndex(dayOfWeek: Int): Int = if (dayOfWeek == Calendar.SUNDAY) 7 else dayOfWeek - 1

    /** Number of days in the month; month is 1-based. */
    fun daysInMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        // Clears every field so that time fields or a previous day cannot affect the result.
        cal.clear()
        // Calendar months are 0-based. Day 1 avoids a roll-over, such as day 31 pushing into the
        // next month.
        cal.set(year, month - 1, 1)
        // February in a leap year gives 29.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** Two-digit month text: 2 gives "02". */
    fun formatMonth(month: Int): String = String.format("%02d", month)
}
