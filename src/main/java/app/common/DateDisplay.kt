package app.common

import java.util.Calendar
import java.util.Date

const val YEAR_PATTERN = "yyyy"
const val YEAR_MONTH_PATTERN = "yyyy-MM"
const val DATE_PATTERN = "yyyy-MM-dd"
const val MONTH_DAY_PATTERN = "MM月dd日"
const val MONTH_DAY_WEEK_PATTERN = "MM月dd日 EEEE"
const val SLASH_DATE_PATTERN = "yyyy/MM/dd"
const val YEAR_MONTH_CN_PATTERN = "yyyy 年 MM 月"
const val ISO_DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"

/**
 * Calendar.getInstance uses the default time zone and locale, so every boundary here follows the
 * device settings.
 */
fun Date.nextWeek(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.WEEK_OF_YEAR, 1)
    return calendar.time
}

fun Date.previousWeek(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.WEEK_OF_YEAR, -1)
    return calendar.time
}

fun Date.nextMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // A month step clamps to the last valid day, so Jan 31 becomes Feb 28 or 29.
    calendar.add(Calendar.MONTH, 1)
    return calendar.time
}

fun Date.previousMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.MONTH, -1)
    return calendar.time
}

fun Date.nextYear(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Feb 29 plus one year becomes Feb 28.
    calendar.add(Calendar.YEAR, 1)
    return calendar.time
}

fun Date.previousYear(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.YEAR, -1)
    return calendar.time
}

fun Date.formatWeekRange(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // The week number is read with Monday as the first day and the default locale's minimal
    // days, before the minimum below is applied.
    calendar.firstDayOfWeek = Calendar.MONDAY
    val weekIndex = calendar.get(Calendar.WEEK_OF_YEAR)
    calendar.minimalDaysInFirstWeek = 7
    // Recomputes the fields under these rules; otherwise the week read under the default rules
    // is reinterpreted and the range can land a week late.
    calendar.time = this
    calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
    val begin = calendar.time.formatMonthDay()
    // With Monday as the first day, setting Sunday moves to the end of the same week. For any day
    // from 2018-02-05 to 02-11, this gives "02月05日~02月11日".
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
    val end = calendar.time.formatMonthDay()
    return "$begin~$end(第${weekIndex}周)"
}


/**
 * 2 -> 02
 */
fun padTwoDigits(value: Int): String {
    return if (value < 10) {
        "0$value"
    } else {
        value.toString()
    }
}

/**
 * This relies on formatYearWeek and getWeekDays numbering weeks the same way.
 */
fun Date.getWeekDays(): List<String> {
    return KoiDateUtils.getWeekDays(this.formatYearWeek())
}

fun Date.getMonthDays(): List<String> {
    return KoiDateUtils.getDatesOfMonth(this.formatYearMonthPattern())
}

fun Date.formatYearPattern(format: String = YEAR_PATTERN): String {
    return DateFormatCache.instance.dateFormatFor(format).format(this)
}

fun Date.formatYearMonthPattern(format: String = YEAR_MONTH_PATTERN): String {
    return DateFormatCache.instance.dateFormatFor(format).format(this)
}

fun Date.formatDate(pattern: String = "MM月dd日 EEEE"): String {
    return DateFormatCache.instance.dateFormatFor(pattern).format(this)
}

/**
 * 02月06日
 */
fun Date.formatMonthDay(pattern: String = MONTH_DAY_PATTERN): String {
    return DateFormatCache.instance.dateFormatFor(pattern).format(this)
}

/**
 * 2018-01-01
 */
fun Date.formatDatePattern(format: String = DATE_PATTERN): String {
    return DateFormatCache.instance.dateFormatFor(format).format(this)
}

/**
 * 2018 年 01 月
 */
fun Date.formatYearMonthCnPattern(format: String = "yyyy 年 MM 月"): String {
    return DateFormatCache.instance.dateFormatFor(format).format(this)
}

/**
 * 获取当前日期所在周，格式为 2018-1
 */
fun Date.formatYearWeek(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.firstDayOfWeek = Calendar.MONDAY
    // YEAR is the calendar year, so it is moved to the week-based year when a late-December day
    // falls in week 1 or an early-January day in the previous year's last week.
    val week = calendar.get(Calendar.WEEK_OF_YEAR)
    val month = calendar.get(Calendar.MONTH)
    val year = calendar.get(Calendar.YEAR) + when {
        week == 1 && month == Calendar.DECEMBER -> 1
        week >= 52 && month == Calendar.JANUARY -> -1
        else -> 0
    }
    return "$year-$week"
}

/**
 * Parses a date string with the given format, the ISO datetime pattern by default.
 */
fun String.parseDate(format: String = ISO_DATETIME_PATTERN): Date? {
    // An empty input returns null without parsing. A parse failure also returns null, after the
    // stack trace is printed.
    if (this.isEmpty()) return null
    return try {
        // The default pattern expects an offset such as "2018-01-01T08:00:00+08:00"; XXX also
        // accepts "Z".
        DateFormatCache.instance.dateFormatFor(format).parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Date.formatDateAs(format: String): String {
    return DateFormatCache.instance.dateFormatFor(format).format(this)
}

fun Date.formatIsoDateTime(): String {
    return formatDateAs(ISO_DATETIME_PATTERN)
}

/** Parses the stored ISO date-time text; null when it doesn't parse. */
fun String.parseDateDefault(): Date? = parseDate()

fun String.parseDateValue(): Date? = parseDate()

fun String.toDate(): Date? = parseDate()

/** Day of month, two digits: "05". */
fun Date.formatDayOfMonth(): String = formatDateAs("dd")

/** English short month name: "Jan". */
fun Date.monthAbbreviation(): String = java.text.SimpleDateFormat("MMM", java.util.Locale.ENGLISH).format(this)

/** Chinese weekday name: "星期一". */
fun Date.chineseWeekday(): String = formatDateAs("EEEE")

/** English weekday name: "Monday". */
fun Date.englishWeekday(): String = java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(this)

/** 1-based month of the date. */
fun monthOf(date: Date): Int = Calendar.getInstance().apply { time = date }.get(Calendar.MONTH) + 1
