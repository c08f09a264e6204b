/*
 * Turns repository totals for one account type into chart data for a month, a week or a year. For
 * each period the code builds three things: a category pie, a total with an average per day or per
 * month, and a trend map with an entry for each day or month. Each public method returns a cold
 * flow. When collected, that flow queries the repository with the view model's uid and bookId on
 * the IO dispatcher and emits one value. The three pie methods share buildPieData, which sets each
 * category's percent and builds the slice list.
 */
package com.valdavo.koiaccounting.feature.chart

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.model.ChartPieData
import com.valdavo.koiaccounting.data.model.ChartPieDataItem
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.valdavo.koiaccounting.core.log.AppLogger
import accounting.repo.AccountDetailRepo
import kotlinx.coroutines.Dispatchers
import app.common.KoiDateUtils
import app.common.formatDatePattern as formatDate
import app.common.parseDate
import app.common.padTwoDigits
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date

class ChartViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountDetailRepo()

    suspend fun getMonthPieData(type: String, month: String) = flow {
        emit(buildPieData(repository.listCategoryTotalsByMonth(type, month, uid, bookId)))
    }.flowOn(Dispatchers.IO)

    suspend fun getMonthTotalAmount(type: String, year: Int, month: Int) = flow {
        // The month argument is zero-based, as Calendar.MONTH is, so it is shifted and padded for
        // the query key: year 2024 with month 0 gives "2024-01".
        val amount = repository.sumCategoryTypeByMonth(type, "$year-${padTwoDigits(month + 1)}", uid, bookId)
        val calendar = Calendar.getInstance().apply {
            // From the 1st, so that on the 31st a shorter month doesn't roll over into the next.
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
        }
        val date = calendar.time
        // A month other than the current one divides by its full length; the current month by
        // today's day of month.
        val maxDay = if (!KoiDateUtils.isCurrentMonth("$year-${padTwoDigits(month + 1)}")) KoiDateUtils.getMaxDayOfMonth(date) else KoiDateUtils.getDayOfMonth(Date())
        // The pair holds the total and its daily average. For example, 310 spent in a past 31-day
        // month gives an average of 10.
        emit(ChartValuePair(amount, amount / maxDay))
    }.flowOn(Dispatchers.IO)

    suspend fun getMonthTrendData(type: String, month: String) = flow {
        val totals = repository.mapDailyTotalsByMonthType(type, month, uid, bookId)
        val monthDays = KoiDateUtils.getDatesOfMonth(month)
        AppLogger.tagged("chart").d("monthDays : $monthDays")
        val days = linkedMapOf<String, Double>()
        // Days with no recorded total get 0.0. The linked map keeps the order of monthDays, so the
        // chart's x axis follows the calendar.
        monthDays.forEach { day -> days[day] = totals[day] ?: 0.0 }
        emit(days)
    }.flowOn(Dispatchers.IO)

    suspend fun getWeekPieData(type: String, dateList: List<String>) = flow {
        emit(buildPieData(repository.listCategoryTotalsByWeek(type, dateList, uid, bookId)))
    }.flowOn(Dispatchers.IO)

    suspend fun getWeekTotalAmount(type: String, dateList: List<String>) = flow {
        val amount = repository.sumCategoryTypeByWeek(type, dateList, uid, bookId)
        // A past or future week always averages over 7 days. The current week uses the weekday
        // index of today minus one.
        val dayOfWeek = if (KoiDateUtils.isCurrentWeek(dateList)) KoiDateUtils.getWeekDayIndex(Date()) - 1 else 7
        // A zero day count falls back to a full week
        val weekOfCurrentDay = if (dayOfWeek != 0) dayOfWeek else 7
        emit(ChartValuePair(amount, amount / weekOfCurrentDay))
    }.flowOn(Dispatchers.IO)

    suspend fun getWeekTrendList(type: String, dateList: List<String>) = flow {
        val details = repository.listDetailsByCategoryTypeWeek(type, dateList, uid, bookId)
        val map = HashMap<String, ArrayList<AccountDetailView>>()
        for (view in details) {
            // Each stored date is parsed and reformatted so it can match the strings in dateList.
            // Details from the same day land in one bucket.
            val date = view.date.parseDate()?.formatDate().orEmpty()
            map.getOrPut(date) { arrayListOf() }.add(view)
        }
        val linkedMap = linkedMapOf<String, Double>()
        // Looping over dateList rather than the map keeps the caller's day order. Every requested
        // day appears, with 0.0 when it has no details.
        for (day in dateList) {
            val list = map[day]
            var amount = 0.0
            list?.forEach { amount += it.amount }
            linkedMap[day] = amount
        }
        emit(linkedMap)
    }.flowOn(Dispatchers.IO)

    suspend fun getYearPieData(type: String, year: String) = flow {
        emit(buildPieData(repository.listCategoryTotalsByYear(type, year, uid, bookId)))
    }.flowOn(Dispatchers.IO)

    suspend fun getYearTotalAmount(type: String, year: String) = flow {
        val amount = repository.sumCategoryTypeByYear(type, year, uid, bookId)
        // The current year divides by the month index plus one. Every other year divides by 12.
        val month = if (KoiDateUtils.isCurrentYear(year)) {
            KoiDateUtils.getMonthIndex(Calendar.getInstance().apply { set(Calendar.YEAR, year.toInt()) }.time) + 1
        } else {
            12
        }
        emit(ChartValuePair(amount, amount / month))
    }.flowOn(Dispatchers.IO)

    suspend fun getYearTrendData(type: String, year: String) = flow {
        val totals = repository.mapDailyTotalsByYearType(type, year, uid, bookId)
        val months = KoiDateUtils.getMonthsOfYear(year)
        val trend = linkedMapOf<String, Double>()
        // As with the monthly trend, months missing from the totals become 0.0, and their order
        // follows getMonthsOfYear.
        months.forEach { month -> trend[month] = totals[month] ?: 0.0 }
        emit(trend)
    }.flowOn(Dispatchers.IO)

    // The first five categories get their own slice; all later ones are merged into one "other" slice.
    private fun buildPieData(list: List<CategoryAmountData>): ChartPieData {
        // The list is copied, but its items are not. Percent is therefore written onto the
        // caller's CategoryAmountData objects.
        val data = ChartPieData(pieDataItemList = arrayListOf(), list = list.toMutableList())
        var total = 0.0
        list.forEach { total += it.amountTotal }
        data.list.forEachIndexed { index, chartPieLegendItem ->
            if (total == 0.0) {
                chartPieLegendItem.percent = 0.0
            } else {
                // Percent is a fraction rounded half-up to three places. For example, 25 out of 80
                // is 0.3125, which becomes 0.313.
                chartPieLegendItem.percent = chartPieLegendItem.amountTotal.toBigDecimal()
                    .divide(total.toBigDecimal(), 3, RoundingMode.HALF_UP)
                    .toDouble()
            }
            if (index < 5) {
                data.pieDataItemList.add(
                    ChartPieDataItem(
                        chartPieLegendItem.categoryName, chartPieLegendItem.amountTotal,
                        chartPieLegendItem.percent
                    )
                )
            } else if (index == 5) {
                // The sixth category opens the merged slice with its own amount and share.
                data.pieDataItemList.add(
                    ChartPieDataItem(
                        "其它",
                        chartPieLegendItem.amountTotal,
                        chartPieLegendItem.amountTotal.toBigDecimal()
                            .divide(total.toBigDecimal(), 3, RoundingMode.HALF_UP).toDouble()
                    )
                )
            } else {
                // Each later category adds to that last slice. The slice's share is then
                // recomputed from the running sum, so rounding is done once on the total rather
                // than summed per item.
                val last = data.pieDataItemList.last()
                last.amount += chartPieLegendItem.amountTotal
                last.percent =
                    last.amount.toBigDecimal().divide(total.toBigDecimal(), 3, RoundingMode.HALF_UP)
                        .toDouble()
            }
        }
        return data
    }
}
