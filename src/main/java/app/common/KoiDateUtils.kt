/*
 * Converts between Dates and the text keys for days ("2018-02-25"), weeks ("2018-1"), months
 * ("2018-01") and years. It also answers whether a key is the current period. Each method builds
 * its own Calendar in the default time zone and locale, so calls share no state. Date text comes
 * from the cached date-format extensions.
 */
package app.common

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * KoiDateUtils is a collection of common methods to edit and get a date String pattern.
 *
 * 常见日期类型：
 *  2018-02-25
 *  2018
 *  2018-2
 */
object KoiDateUtils {
    /**
     * 获取 dateString 的日排序, 如 2018-02-01 时，返回 1；2018-02-02 时，返回 2
     * @param date 日期，如：Date("2018-02-01")
     */
    fun getDayOfMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.DATE)
    }

    /**
     * 获取日期是星期几
     * @param date 日期，2018-02-01
     * @return 与 Calendar.DAY_OF_WEEK 同值
     */
    fun getWeekDayIndex(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 7
        // Setting the time overrides the Monday set above. The result is the date's own weekday in
        // Calendar numbering (Sunday 1, Monday 2, Saturday 7), unaffected by the first-day
        // setting.
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun getMonthIndex(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.MONTH)
    }


    /**
     * 返回 yearMonth 当月每天的日期，日需要拼接补零。
     * @param yearAndMonth 格式 2018-01
     * @return 返回值表示 2018 年 1 月中的每天 2018-01-01,2018-01-02
     */
    fun getDatesOfMonth(yearAndMonth: String): List<String> {
        val list = ArrayList<String>()
        val strings = yearAndMonth.split("-")
        // Expects "year-month". A missing part throws IndexOutOfBoundsException, and a non-numeric
        // part throws NumberFormatException.
        val year = Integer.parseInt(strings[0])
        val month = Integer.parseInt(strings[1])
        val cal = Calendar.getInstance()
        // 年
        cal.set(Calendar.YEAR, year)
        // 月，因为Calendar里的月是从0开始，所以要-1
        cal.set(Calendar.MONTH, month - 1)
        // 日，设为一号
        cal.set(Calendar.DATE, 1)
        // 一号回滚一天，即得到当前月最后一天
        cal.roll(Calendar.DATE, -1)
        val maxDate = cal.get(Calendar.DATE)
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH))
        for (day in 1..maxDate) {
            // Days are zero-padded but the month text is copied as given, so "2018-1" yields
            // "2018-1-01".
            list.add(yearAndMonth + "-" + if (day >= 10) "$day" else "0$day")
            cal.add(Calendar.DATE, 1)
        }
        return list
    }

    /**
     * 获取当前日期距"此刻"事件之间的天数
     * @param date Date("2018-02-01")
     * @return 返回值表示几天，具体天数由当时此刻时间进行计算，单位 天
     */
    fun getDaysFromNow(date: Date?): String {
        if (date == null) return "0"
        val nowTime = Date()
        // Both times are cut to whole days since the epoch in UTC, and abs ignores direction. For
        // UTC+8, 07:00 and 09:00 local on one day fall in different UTC days and give 1.
        val time = date.time / (1000 * 60 * 60 * 24)
        val nowTime1 = nowTime.time / (1000 * 60 * 60 * 24)
        return Math.abs(nowTime1 - time).toString()
    }

    /**
     * 获取 dateString 的周一到周日的每天日期
     * @param week 2018-1
     * @return 返回值中的格式为 2018-01-01
     */
    fun getWeekDays(week: String): List<String> {
        val strings = week.split("-")
        val year = Integer.parseInt(strings[0])
        val weekOfYear = Integer.parseInt(strings[1])
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear)
        calendar.firstDayOfWeek = Calendar.MONDAY
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        // Moves to that week's Monday. Sunday (1) goes back 6 days, and any other day d moves by 2
        // - d, so Wednesday (4) goes back 2.
        calendar.add(
            Calendar.DATE,
            if (dayOfWeek == Calendar.SUNDAY) -6 else 2 - dayOfWeek
        ) // 移到本周一
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val dateList = ArrayList<String>()
        // Starting from Monday and adding one day until Monday comes round again gives seven
        // dates, Monday to Sunday.
        do {
            val dateStr = calendar.time.formatDatePattern()

            dateList.add(dateStr)
            calendar.add(Calendar.DAY_OF_WEEK, 1)
        } while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)

        return dateList
    }

    /**
     * 获取每个月份的字符串，2018-01
     * @param year 2018
     * @return List<String>{"2018-01","2018-02"...}
     */
    fun getMonthsOfYear(year: String): List<String> {
        val list = ArrayList<String>()
        for (i in 1..12) {
            list.add("$year-${padTwoDigits(i)}")
        }
        return list
    }

    /**
     * dateString 是否为本周
     */
    fun isCurrentWeek(weekDays: List<String>): Boolean {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 7
        calendar.timeInMillis = System.currentTimeMillis()
        // Only today's date is searched for, so the result is true whenever the list holds today
        // in yyyy-MM-dd form.
        val format = calendar.time.formatDatePattern()
        return weekDays.contains(format)
    }

    /**
     * 判断是否是当前的月份
     * @param month yyyy-MM
     */
    fun isCurrentMonth(month: String): Boolean {
        // The argument must be zero-padded, because "2018-1" never equals the formatted "2018-01".
        return Date().formatYearMonthPattern() == month
    }

    /**
     * 判断是否是当前的年分
     * @param year 2018
     */
    fun isCurrentYear(year: String): Boolean {
        val nowTimeStr = Date().formatYearPattern()
        return nowTimeStr == year
    }


    /**
     * 获取某年某月中的最大天数  2018-02 返回值应该为 28
     * @param date 该月中的日期
     * @return 返回值表示 1 到某月最大天，28
     */
    fun getMaxDayOfMonth(date: Date?): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Follows leap years: a date in February 2020 gives 29, and one in February 2018 gives 28.
        return calendar.getActualMaximum(Calendar.DATE)
    }
}
