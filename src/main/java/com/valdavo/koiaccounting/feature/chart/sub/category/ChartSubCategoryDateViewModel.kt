/*
 * Loads chart data for one category id or parent id over a month, a week or a year, using the
 * inherited uid and bookId. Each public method returns a cold Flow whose block queries
 * AccountDetailRepo on Dispatchers.IO and emits a single value: a total with an average, pie
 * slices, or an ordered trend map. The three pie methods share buildPieData, which sets each
 * entry's percent and merges every entry after the fifth into one slice. The trend methods emit
 * one key per requested date or month and use 0.0 where the repository returned nothing.
 */
package com.valdavo.koiaccounting.feature.chart.sub.category

import accounting.repo.AccountDetailRepo
import android.app.Application
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.model.ChartPieData
import com.valdavo.koiaccounting.data.model.ChartPieDataItem
import com.valdavo.koiaccounting.feature.chart.ChartValuePair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import app.common.KoiDateUtils
import app.common.parseDate
import app.ui.BaseViewModel

class ChartSubCategoryDateViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each view model instance creates its own repository.
     */
    private val repository: AccountDetailRepo = AccountDetailRepo()

    /**
     * 前5个分类单独显示，其余合并为"其它"
     */
    private fun buildPieData(list: List<CategoryAmountData>): ChartPieData {
        // toMutableList copies the list but not its elements, so the percents set below are
        // written onto the same CategoryAmountData objects that the repository returned.
        val pieData = ChartPieData(
            pieDataItemList = ArrayList(),
            list = list.toMutableList()
        )

        // The grand total is summed as Double over every entry. Each slice's percent is its share
        // of this total.
        var totalAmount = 0.0
        for (categoryPieData in list) {
            totalAmount += categoryPieData.amountTotal
        }
        var index = 0
        for (categoryPieData in pieData.list) {
            // A zero total would make the BigDecimal division throw, so every percent is set to
            // 0.0 instead. Otherwise the percent is rounded HALF_UP to three places: amounts 1 and
            // 2 give 0.333 and 0.667.
            if (totalAmount == 0.0) {
                categoryPieData.percent = 0.0
            } else {
                categoryPieData.percent = BigDecimal.valueOf(categoryPieData.amountTotal)
                    .divide(BigDecimal.valueOf(totalAmount), 3, RoundingMode.HALF_UP).toDouble()
            }
            when {
                // Slices follow the repository's order, so the first five entries it returns each
                // get their own slice.
                index < 5 -> {
                    pieData.pieDataItemList.add(
                        ChartPieDataItem(
                            categoryPieData.categoryName,
                            categoryPieData.amountTotal,
                            categoryPieData.percent
                        )
                    )
                }

                // The sixth entry opens the "其它" slice with its own amount and share.
                index == 5 -> {
                    pieData.pieDataItemList.add(
                        ChartPieDataItem(
                            "其它",
                            categoryPieData.amountTotal,
                            BigDecimal.valueOf(categoryPieData.amountTotal)
                                .divide(BigDecimal.valueOf(totalAmount), 3, RoundingMode.HALF_UP)
                                .toDouble()
                        )
                    )
                }

                else -> {
                    // The last item is always the "其它" slice here, because it was the last item
                    // added. The amount is accumulated before the percent is recomputed from it.
                    // For example, with a total of 200, sixth and seventh amounts of 10 and 5 give
                    // 15 and 0.075.
                    pieData.pieDataItemList.last().amount += categoryPieData.amountTotal
                    pieData.pieDataItemList.last().percent =
                        BigDecimal.valueOf(pieData.pieDataItemList.last().amount)
                            .divide(BigDecimal.valueOf(totalAmount), 3, RoundingMode.HALF_UP)
                            .toDouble()
                }
            }
            index++
        }
        return pieData
    }

    /**
     * 获取选择的自然月的合计金额
     * @param monthDate 例：2021-08
     */
    suspend fun getMontTotalAmountByCidOrParentId(
        cidOrParentId: String,
        monthDate: String
    ): Flow<ChartValuePair> =
        flow {
            // The flow block, and so this query, runs again on each collection.
            val totalAmount =
                repository.countCategoryByMonth(cidOrParentId, monthDate, uid, bookId)
            // If the month string does not parse, the current date is used, so maxDay is taken
            // from the current month.
            val date =
                monthDate.parseDate("yyyy-MM") ?: Date()
            val maxDay = KoiDateUtils.getMaxDayOfMonth(date)
            // For the current month the average runs to today's day of the month;
            // any other month divides by its full length, e.g. 31 for 2021-08.
            val day =
                if (KoiDateUtils.isCurrentMonth(monthDate)) KoiDateUtils.getDayOfMonth(
                    Date()
                ) else maxDay
            // For example, a total of 310 in 2021-08 gives 310 / 31 = 10.
            val avgAmount =
                totalAmount / day
            emit(ChartValuePair(totalAmount, avgAmount))
        }.flowOn(Dispatchers.IO)

    /**
     * 获取选择的自然月【饼状图】
     * @param monthDate 例：2021-08
     */
    suspend fun getMonthPieData(cidOrParentId: String, monthDate: String): Flow<ChartPieData> =
        flow {
            // The pie methods differ only in the repository query, so the slicing rules stay the
            // same for every period.
            val list =
                repository.listSubCategoryTotalsByMonth(cidOrParentId, monthDate, uid, bookId)
            val data = buildPieData(list)
            emit(data)
        }.flowOn(Dispatchers.IO)

    /**
     * 获取选择的自然月【趋势图】
     * @param monthDate 例：2021-08
     */
    suspend fun getMonthTrendDataByCidOrParentId(
        cidOrParentId: String,
        monthDate: String
    ): Flow<LinkedHashMap<String, Double>> = flow {
        val map =
            repository.mapDailyTotalsByMonth(cidOrParentId, monthDate, uid, bookId)
        // The LinkedHashMap keeps the order of this date list. Dates from it that are missing from
        // the repository map become 0.0, so every day of the month appears.
        val days = KoiDateUtils.getDatesOfMonth(monthDate)

        val list = LinkedHashMap<String, Double>()

        days.forEach {
            val amount = map[it] ?: 0.0
            list[it] = amount
        }

        emit(list)
    }.flowOn(Dispatchers.IO)

    /**
     * 获取本周【饼状图】
     */
    suspend fun getWeekPieData(cidOrParentId: String, days: List<String>): Flow<ChartPieData> =
        flow {
            // The caller's days list defines the week and is passed on unchanged.
            val list =
                repository.listSubCategoryTotalsByWeek(cidOrParentId, days, uid, bookId)
            val data = buildPieData(list)
            emit(data)
        }.flowOn(Dispatchers.IO)

    /**
     * 获取本周合计金额
     */
    suspend fun getWeekTotalAmountByCidOrParentId(
        cidOrParentId: String,
        days: List<String>
    ): Flow<ChartValuePair> =
        flow {
            val totalAmount =
                repository.countCategoryByWeek(cidOrParentId, days, uid, bookId)
            val currentWeek = KoiDateUtils.isCurrentWeek(days)
            // The current week divides by the weekday index minus one, and a result of 0 is
            // replaced by 7. For example, an index of 4 divides by 3, and an index of 1 divides by
            // 7. A week that is not the current one always divides by 7.
            val day =
                if (currentWeek) KoiDateUtils.getWeekDayIndex(Date()) - 1 else 7
            val currentDay = if (day == 0) 7 else day
            val avgAmount =
                totalAmount / currentDay
            emit(ChartValuePair(totalAmount, avgAmount))
        }.flowOn(Dispatchers.IO)

    /**
     * 获取本周【趋势图】
     */
    suspend fun getWeekTrendDataByCidOrParentId(
        cidOrParentId: String,
        days: List<String>
    ): Flow<LinkedHashMap<String, Double>> = flow {
        // Keys follow the order of the caller's days list. Any day the repository did not return
        // is filled with 0.0.
        val map =
            repository.mapDailyTotalsByWeekType(cidOrParentId, days, uid, bookId)

        val list = LinkedHashMap<String, Double>()
        days.forEach {
            val amount = map[it] ?: 0.0
            list[it] = amount
        }
        emit(list)
    }.flowOn(Dispatchers.IO)

    /**
     * 获取选择的自然年【饼状图】
     * @param year 例：2021
     */
    suspend fun getYearPieData(cidOrParentId: String, year: String): Flow<ChartPieData> =
        flow {
            val list =
                repository.listSubCategoryTotalsByYear(cidOrParentId, year, uid, bookId)
            val data = buildPieData(list)

            emit(data)
        }.flowOn(Dispatchers.IO)

    /**
     * 获取选择的自然年合计金额
     */
    suspend fun getYearTotalAmountByCidOrParentId(
        cidOrParentId: String,
        year: String
    ): Flow<ChartValuePair> =
        flow {
            val totalAmount =
                repository.countCategoryByYear(cidOrParentId, year, uid, bookId)

            val currentYear = KoiDateUtils.isCurrentYear(year)
            // For the current year the divisor is the number of months so far, taken as today's
            // zero-based month index plus one; a past year divides by 12.
            val month =
                if (currentYear) KoiDateUtils.getMonthIndex(Date()) + 1 else 12
            // For example, a past year with a total of 1200 gives 1200 / 12 = 100.
            val avgAmount =
                totalAmount / month
            emit(ChartValuePair(totalAmount, avgAmount))
        }.flowOn(Dispatchers.IO)

    /**
     * 获取本年【趋势图】
     * @param year 例：2021
     */
    suspend fun getYearTrendDataByCidOrParentId(
        cidOrParentId: String,
        year: String
    ): Flow<LinkedHashMap<String, Double>> = flow {
        val map =
            repository.mapDailyTotalsByYear(cidOrParentId, year, uid, bookId)
        // Months come from getMonthsOfYear, and their order is kept by the LinkedHashMap. Any
        // month absent from the repository map shows 0.0.
        val months = KoiDateUtils.getMonthsOfYear(year)

        val list = LinkedHashMap<String, Double>()
        months.forEach {
            val amount = map[it] ?: 0.0
            list[it] = amount
        }

        emit(list)
    }.flowOn(Dispatchers.IO)

}
