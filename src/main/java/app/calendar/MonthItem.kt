package app.calendar

/**
 * One page of the day calendar: the month it shows, and the selected date that the page
 * highlights when it falls inside that month (-1 while nothing is selected).
 */
class MonthItem(
    val year: Int,
    val month: Int,
    var selectedYear: Int = -1,
    var selectedMonth: Int = -1,
    var selectedDay: Int = -1
)
