/*
 * Holds one calendar cell's year, month and day, plus whether it belongs to the shown month.
 */
package app.calendar

class CalendarItem(
    val year: Int,
    val month: Int,
    val day: Int,
    // 是否为当月
    val isCurrentMonth: Boolean = false
) {
    override fun toString(): String {
        return "CalendarItem(year=$year, month=$month, day=$day, isCurrentMonth=$isCurrentMonth)"
    }
}
