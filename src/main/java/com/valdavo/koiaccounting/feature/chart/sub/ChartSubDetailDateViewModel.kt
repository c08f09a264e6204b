/*
 * Builds one category's chart data over a month, a week or a year: totals paired with a per-period
 * average, detail row lists, and trend series. Each method wraps one repository call, scoped by
 * the inherited uid and bookId, in a cold flow that runs on the IO dispatcher and emits once.
 * Trend methods zero-fill a LinkedHashMap over every period key, so the chart gets a point for
 * each day or month in the order the date helpers return them. Nothing runs until a caller
 * collects the returned flow.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.chart.ChartValuePair
import kotlinx.coroutines.Dispatchers
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountDetailRepo
import app.common.KoiDateUtils
import app.common.parseDate

class ChartSubDetailDateViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountDetailRepo()

    /**
     * Emits the month total and its daily average; for example, a total of 300 in a past 30-day
     * month gives 10 per day.
     */
    suspend fun getMontTotalAmountByCid(category: String, date: String): Flow<ChartValuePair> = flow {
        val value = repository.sumCategoryByMonth(category, date, uid, bookId)
        // If the date cannot be parsed, the day count comes from the current month instead.
        val month = date.parseDate("yyyy-MM") ?: Date()
        val maxDays = KoiDateUtils.getMaxDayOfMonth(month)
        // The current month is averaged over the days passed so far
        val divisor = if (KoiDateUtils.isCurrentMonth(date)) KoiDateUtils.getDayOfMonth(Date()) else maxDays
        emit(ChartValuePair(value, value / divisor))
    }.flowOn(Dispatchers.IO)

    suspend fun getMonthDetailListByCid(cid: String, date: String, chartName: String): Flow<List<AccountDetailView>>  = flow {
        val value = repository.listDetailsByCategoryMonth(cid, date, uid, bookId, chartName)
        emit(value)
    }.flowOn(Dispatchers.IO)

    suspend fun getMonthTrendDataByCid(cid: String, date: String): Flow<LinkedHashMap<String, Double>> = flow {
        val totalsByName = repository.mapDailyTotalsByMonthCategory(cid, date, uid, bookId)
        var data: LinkedHashMap<String, Double> = LinkedHashMap()
        // Keys come from the month's list of dates, so days with no records still appear, with
        // 0.0.
        KoiDateUtils.getDatesOfMonth(date).forEach {
            data[it] = totalsByName[it] ?: 0.0
        }
        emit(data)
    }.flowOn(Dispatchers.IO)




    suspend fun getWeekDetailListByCid(cid: String, datelist: List<String>, chartName: String): Flow<List<AccountDetailView>> = flow {
        val value = repository.listDetailsByCategoryWeek(cid, datelist, uid, bookId, chartName)
        emit(value)
    }.flowOn(Dispatchers.IO)

    suspend fun getWeekTotalAmountByCid(category: String, weekDays: List<String>): Flow<ChartValuePair> = flow {
        val value = repository.sumCategoryByWeek(category, weekDays, uid, bookId)
        // The current week is averaged over the days passed so far, never over zero days
        var length = if (KoiDateUtils.isCurrentWeek(weekDays)) KoiDateUtils.getWeekDayIndex(Date()) - 1 else 7
        // A weekday index of 1 would make the divisor 0, so the average falls back to the full
        // week.
        if (length == 0) length = 7
        emit(ChartValuePair(value, value / length))
    }.flowOn(Dispatchers.IO)

    suspend fun getWeekTrendDataByCid(category: String, weekDays: List<String>): Flow<LinkedHashMap<String, Double>> = flow {
        val totalsByDate = repository.mapDailyTotalsByCategoryWeek(category, weekDays, uid, bookId)
        var data: LinkedHashMap<String, Double> = LinkedHashMap()
        // Keys keep the order of weekDays, and a repeated date keeps only one entry.
        weekDays.forEach {
            data[it] = totalsByDate[it] ?: 0.0
        }
        emit(data)
    }.flowOn(Dispatchers.IO)




    suspend fun getYearDetailListByCid(cid: String, date: String, chartName: String): Flow<List<AccountDetailView>> = flow {
        val value = repository.listDetailsByCategoryYear(cid, date, uid, bookId, chartName)
        emit(value)
    }.flowOn(Dispatchers.IO)

    suspend fun getYearTotalAmountByCid(cid: String, date: String): Flow<ChartValuePair> = flow {
        val value = repository.sumCategoryByYear(cid, date, uid, bookId)

        // Past years are averaged over all 12 months; in the current year, a month index of 3
        // gives a divisor of 4.
        var divisor = 12
        if(KoiDateUtils.isCurrentYear(date)) {
            val month = date.parseDate("yyyy")?:Date()
            divisor = KoiDateUtils.getMonthIndex(Date()) + 1
        }

        emit(ChartValuePair(value, value / divisor))
    }.flowOn(Dispatchers.IO)

    suspend fun getYearTrendDataByCid(cid: String, date: String): Flow<LinkedHashMap<String, Double>> = flow {
        val totalsByName = repository.mapDailyTotalsByYearCategory(cid, date, uid, bookId)
        var data: LinkedHashMap<String, Double> = LinkedHashMap()
        // Every month key of the year is filled, using 0.0 where the repository map has no entry.
        KoiDateUtils.getMonthsOfYear(date).forEach {
            data[it] = totalsByName[it] ?: 0.0
        }
        emit(data)
    }.flowOn(Dispatchers.IO)
}
