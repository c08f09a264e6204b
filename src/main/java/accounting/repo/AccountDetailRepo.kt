/*
 * Reads and writes accounting records, their categories and their tags for one user and one book,
 * mostly by passing `uid` and `bookId` straight to the DAOs of the local database. The week, month
 * and year query families repeat one set of shapes: record lists, category totals, single sums and
 * per-day or per-month maps. The category-total methods fold sub-category rows into their parent
 * entry, and `buildDailyGroups` interleaves date header rows with that day's records for list
 * display. Some edits call `markUpdate` and then push through `KoiSync`, while others only write
 * locally. Tags are written locally before being sent in bulk to `TagApi` and stored again with
 * the server's version.
 */
package accounting.repo

import app.sync.api.TagApi
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.sync.KoiSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import com.valdavo.koiaccounting.core.log.AppLogger
import network.ServiceFactory
import result.DailyCategoryTotal
import util.GsonProvider
import app.common.KoiDateUtils
import app.common.formatIsoDateTime
import java.util.Date
import app.common.formatDate
import app.common.parseDate

/**
 * Holds one DAO per table, all taken from the `KoiDatabase.getDatabase()` instance when the
 * repository is constructed, so every method shares them.
 */
class AccountDetailRepo : CategoryRepository {
    private val detailDao = KoiDatabase.getDatabase().accountingDetailDao()
    private val categoryDao = KoiDatabase.getDatabase().accountingCategoryDao()
    private val tagDao = KoiDatabase.getDatabase().accountingTagDao()
    private val tagMapDao = KoiDatabase.getDatabase().accountingTagMapDetailDao()
    /**
     * Remote tag endpoint, used only by `createTagsBulk`.
     */
    private val remoteApi = ServiceFactory.create(TagApi::class.java)
    /**
     * Flags the first and last returned rows so the list draws them as one group; an empty result
     * is returned with nothing flagged.
     */
    fun listDetailsByCategoryWeek(
        cid: String,
        weekDays: List<String>,
        uid: String,
        bookId: String,
        orderBy: String
    ): List<AccountDetailView> {
        return detailDao.listByCategoryWeeksSorted(uid, weekDays, bookId, cid, orderBy).apply {
            firstOrNull()?.isGroupFirst = true
            lastOrNull()?.isGroupLast = true
        }
    }

    /**
     * Rolls sub-category totals up into their parent. Example: rows A (top, 10), B (parent A, 5),
     * C (parent A, 3) and D (top, 7) give a built entry for A at 5, then 8; top row A then adds
     * 10, giving 18, and D is kept as is, so the result is A 18, D 7.
     */
    fun listCategoryTotalsByWeek(
        categoryType: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val data = detailDao.getCategoryTypeSummaries(uid, weekDays, bookId, categoryType)
        val top = data.filter { it.parentId == null }
        val subs = data.filter { it.parentId != null }
        // A parent shared by several subs appears here once per sub; the list is passed to the DAO
        // as is.
        val parentIds = subs.map { it.parentId ?: "" }
        val parents = categoryDao.getCategoriesByCidsInBook(uid, bookId, parentIds)
            .associateBy { it.cid }
        // Keyed by parent cid for folded subs and by own cid for top rows, so a top row and its
        // subs meet on the same key.
        val subTotals = HashMap<String, CategoryAmountData>()
        for (sub in subs) {
            val parentId = sub.parentId ?: ""
            val item = subTotals[parentId]
            if (item == null) {
                val parentEntity = parents[parentId]
                // If the parent is not found in the category lookup, the entry still forms, with
                // empty cid, name, icon and type but the summed amount.
                val newItem = CategoryAmountData(
                    cid = parentEntity?.cid ?: "",
                    categoryName = parentEntity?.name ?: "",
                    categoryIcon = parentEntity?.icon ?: "",
                    categoryType = parentEntity?.type ?: "",
                    parentId = parentEntity?.parentId,
                    amountTotal = sub.amountTotal
                )
                // Marks entries built from subs; top rows inserted below keep whatever `hasSub`
                // the DAO row carried.
                newItem.hasSub = true
                subTotals[parentId] = newItem
            } else {
                item.amountTotal += sub.amountTotal
            }
        }
        for (item in top) {
            val existing = subTotals[item.cid]
            if (existing == null) {
                // The DAO row object itself goes into the result, so later merges mutate it.
                subTotals[item.cid] = item
            } else {
                existing.amountTotal += item.amountTotal
            }
        }
        // `sortedByDescending` is stable, so equal totals keep the HashMap's iteration order.
        return subTotals.values.toList().sortedByDescending { it.amountTotal }
    }

    /**
     * Lists each direct child's weekly total plus the selected category's own total as a separate
     * row, not added into any child.
     */
    fun listSubCategoryTotalsByWeek(
        cid: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val subs = categoryDao.getChildCategories(uid, bookId, cid)
        val self = detailDao.getCategoryTotalsForWeeks(listOf(cid), weekDays, uid, bookId)
        val subTotals = detailDao
            .getCategoryTotalsForWeeks(subs.map { it.cid }, weekDays, uid, bookId)
            .toMutableList()
        // If the category has no rows of its own in the week, `self` is empty and only children
        // are returned.
        subTotals.addAll(self)
        val subTops = categoryDao
            .getRootCategoriesByCids(uid, bookId, subTotals.map { it.cid })
            .map { it.cid }
            .toHashSet()
        // `hasSub` is true only for cids that `getRootCategoriesByCids` returned for this set.
        for (item in subTotals) {
            item.hasSub = subTops.contains(item.cid)
        }
        return subTotals.sortedByDescending { it.amountTotal }
    }

    fun sumCategoryTypeByWeek(
        categoryType: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): Double {
        return detailDao.sumWeekTotalForCategoryType(uid, weekDays, bookId, categoryType)
    }

    fun sumCategoryByWeek(cid: String, weekDays: List<String>, uid: String, bookId: String): Double {
        return detailDao.sumWeekTotalForCategory(uid, weekDays, bookId, cid)
    }

    /**
     * Returns the tree-wide weekly total from `getWeekTotalForCategoryTree` as a Double.
     */
    fun countCategoryByWeek(cid: String, weekDays: List<String>, uid: String, bookId: String): Double {
        return detailDao.getWeekTotalForCategoryTree(uid, weekDays, bookId, cid)
    }

    fun mapDailyTotalsByCategoryWeek(
        cid: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getDailyTotalsForCategoryWeeks(uid, weekDays, bookId, cid)
    }

    /**
     * Despite the name, this takes a cid and reads daily totals for that category's tree in the
     * given week days.
     */
    fun mapDailyTotalsByWeekType(
        cid: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getDailyTotalsForCategoryTreeWeek(uid, weekDays, bookId, cid)
    }

    fun listDetailsByCategoryTypeWeek(
        categoryType: String,
        weekDays: List<String>,
        uid: String,
        bookId: String
    ): List<AccountDetailView> {
        return detailDao.listByCategoryWeeks(uid, weekDays, bookId, categoryType)
    }

    /**
     * Yearly counterpart of the weekly sorted list, with the same first/last group flags.
     */
    fun listDetailsByCategoryYear(
        cid: String,
        year: String,
        uid: String,
        bookId: String,
        orderBy: String
    ): List<AccountDetailView> {
        return detailDao.listByCategoryYearSorted(uid, bookId, cid, year, orderBy).apply {
            firstOrNull()?.isGroupFirst = true
            lastOrNull()?.isGroupLast = true
        }
    }

    /**
     * Same parent roll-up as the weekly version, fed by the year summaries; unknown parents still
     * yield entries with empty fields.
     */
    fun listCategoryTotalsByYear(
        categoryType: String,
        year: String,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val data = detailDao.getYearCategorySummaries(uid, bookId, categoryType, year)
        val top = data.filter { it.parentId == null }
        val subs = data.filter { it.parentId != null }
        val parentIds = subs.map { it.parentId ?: "" }
        val parents = categoryDao.getCategoriesByCidsInBook(uid, bookId, parentIds)
            .associateBy { it.cid }
        val subTotals = HashMap<String, CategoryAmountData>()
        for (sub in subs) {
            val parentId = sub.parentId ?: ""
            val item = subTotals[parentId]
            if (item == null) {
                val parentEntity = parents[parentId]
                val newItem = CategoryAmountData(
                    cid = parentEntity?.cid ?: "",
                    categoryName = parentEntity?.name ?: "",
                    categoryIcon = parentEntity?.icon ?: "",
                    categoryType = parentEntity?.type ?: "",
                    parentId = parentEntity?.parentId,
                    amountTotal = sub.amountTotal
                )
                newItem.hasSub = true
                subTotals[parentId] = newItem
            } else {
                item.amountTotal += sub.amountTotal
            }
        }
        for (item in top) {
            val existing = subTotals[item.cid]
            if (existing == null) {
                subTotals[item.cid] = item
            } else {
                existing.amountTotal += item.amountTotal
            }
        }
        return subTotals.values.toList().sortedByDescending { it.amountTotal }
    }

    /**
     * Children plus the category's own row for the year, each flagged by membership in the
     * root-category lookup.
     */
    fun listSubCategoryTotalsByYear(
        cid: String,
        year: String,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val subs = categoryDao.getChildCategories(uid, bookId, cid)
        val self = detailDao.getYearCategorySummariesForCids(listOf(cid), uid, bookId, year)
        val subTotals = detailDao
            .getYearCategorySummariesForCids(subs.map { it.cid }, uid, bookId, year)
            .toMutableList()
        subTotals.addAll(self)
        val subTops = categoryDao
            .getRootCategoriesByCids(uid, bookId, subTotals.map { it.cid })
            .map { it.cid }
            .toHashSet()
        for (item in subTotals) {
            item.hasSub = subTops.contains(item.cid)
        }
        return subTotals.sortedByDescending { it.amountTotal }
    }

    fun sumCategoryTypeByYear(
        categoryType: String,
        year: String,
        uid: String,
        bookId: String
    ): Double {
        return detailDao.sumYearTotalForCategoryType(uid, bookId, categoryType, year)
    }

    fun sumCategoryByYear(cid: String, year: String, uid: String, bookId: String): Double {
        return detailDao.getYearTotalForCategory(uid, bookId, cid, year)
    }

    fun countCategoryByYear(cid: String, year: String, uid: String, bookId: String): Double {
        return detailDao.sumYearTotalForCategoryTree(uid, bookId, cid, year)
    }

    /**
     * Returns per-month totals for the category type within the year, keyed as the DAO produces
     * them.
     */
    fun mapDailyTotalsByYearType(
        categoryType: String,
        year: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getMonthlyTotalsByCategoryType(uid, bookId, categoryType, year)
    }

    fun mapDailyTotalsByYearCategory(
        cid: String,
        year: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getMonthlyTotalsForCategoryInYear(uid, bookId, cid, year)
    }

    fun mapDailyTotalsByYear(
        cid: String,
        year: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getMonthlyTotalsForCategoryTreeYear(uid, bookId, cid, year)
    }

    /**
     * Produces a flat list for display: for each date in `dailyTotals`, in first-seen order, one
     * `AccountDetailDate` header followed by that day's records. Example: totals (d1, expense,
     * 12), (d1, expense, 3), (d1, income, 50) and (d2, expense, 8) give header d1 with income 50
     * and expense 15, then d1 records, then header d2 with income null and expense 8, then d2
     * records.
     */
    private fun buildDailyGroups(
        dailyTotals: List<DailyCategoryTotal>,
        records: List<AccountDetailView>,
        uid: String
    ): ArrayList<Any> {
        val dailyTotalsMap = HashMap<String, HashMap<String, Double>>()
        // Only dates present in `dailyTotals` produce output; records whose `dateGroupFormat`
        // matches none of them are never added.
        val dailyTotalList = ArrayList<String>()
        for (item in dailyTotals) {
            if (dailyTotalsMap[item.date] == null) {
                dailyTotalsMap[item.date] = HashMap()
                dailyTotalList.add(item.date)
            }
            // Sums amounts per type within a date; only the "income" and "expense" keys are read
            // back later.
            val typeTotal = dailyTotalsMap[item.date]?.get(item.type) ?: 0.0
            dailyTotalsMap[item.date]?.put(item.type, typeTotal + item.amount)
        }
        val dailyDetailsMap = HashMap<String, ArrayList<AccountDetailView>>()
        // Record ids are collected so that tags for all rows come from one lookup; null ids are
        // dropped before the query.
        val existsId = ArrayList<String?>()
        for (item in records) {
            existsId.add(item.recordId)
            if (dailyDetailsMap[item.dateGroupFormat] == null) {
                dailyDetailsMap[item.dateGroupFormat] = arrayListOf(item)
            } else {
                dailyDetailsMap[item.dateGroupFormat]?.add(item)
            }
        }
        val tagsByRecord = tagDao.getTagsByRecordIds(uid, existsId.filterNotNull())
        // Mutates the passed views; a record with no entry in the map gets null tags.
        records.forEach { it.tags = tagsByRecord[it.recordId] }
        val result = ArrayList<Any>()
        for (item in dailyTotalList) {
            // The header's display date is null when the key does not parse as yyyy-MM-dd, while
            // `dateOriginal` keeps the raw key.
            val date = item.parseDate("yyyy-MM-dd")?.formatDate()
            // Either total stays null rather than 0.0 when that type has no rows on the day.
            val incomeTotal = dailyTotalsMap[item]?.get("income")
            val expenseTotal = dailyTotalsMap[item]?.get("expense")
            val dailyTotal = AccountDetailDate(
                date = date,
                dateOriginal = item,
                incomeAmount = incomeTotal,
                expenseAmount = expenseTotal
            )
            result.add(dailyTotal)
            val details = dailyDetailsMap[item]
            // Group flags are set per day, so each day's block has its own first and last row.
            details?.firstOrNull()?.isGroupFirst = true
            details?.lastOrNull()?.isGroupLast = true
            details?.let { it1 -> result.addAll(it1) }
        }
        return result
    }

    /**
     * Writes the amount only; unlike the date and remark updates, it neither calls `markUpdate`
     * nor syncs.
     */
    fun updateAmount(recordId: String, uid: String, amount: Double) {
        detailDao.updateAmount(uid, recordId, amount)
    }

    suspend fun saveDetail(
        recordId: String,
        cid: String,
        remark: String?,
        tags: ArrayList<AccountingTag>?
    ): AccountingDetail? {
        // Returns null when the record is missing; the remark is changed and the merge below
        // writes the rest, then given tags replace the record's tag maps.
        val detail = detailDao.getRecord(cid, recordId) ?: return null
        detail.remark = remark
        mergeDetail(detail)
        // One ISO timestamp stamps both newly created tags and every new tag map from this save.
        tags?.let { saveTags(cid, detail, it, Date().formatIsoDateTime()) }
        return detail
    }

    /**
     * Inserts the list as given; no record ids are generated, unlike `assignDetailIds`.
     */
    fun saveDetails(list: List<AccountingDetail>) {
        detailDao.insertAll(list)
    }

    /**
     * Rebuilds a record's tag maps from `tags`. Example: stored maps t1 and t2 with new tags t2
     * and t3 insert maps for t2 and t3 and mark t1 deleted. With null `tags` nothing is inserted,
     * and every stored map is marked deleted.
     */
    suspend fun saveTags(
        uid: String,
        detail: AccountingDetail,
        tags: ArrayList<AccountingTag>?,
        createTime: String
    ) {
        // Tag maps currently stored for this record
        val originTagMaps = tagDao.getTagMapsByRecord(uid, detail.recordId)
        // Update tag mapping
        val tags1 = HashMap<String, Int>()
        val newTagMaps = ArrayList<AccountingTagMapDetail>()
        val removeMap = HashMap<String, Int>()
        // Tags without an id, one per name; `distinctBy` keeps the first occurrence of each name.
        val posTags = tags?.filter { it.tagId.isEmpty() }?.distinctBy { it.name }
        // Create new tag if necessary
        posTags?.forEach { tag ->
            val sameName = tags?.firstOrNull { it.name == tag.name && it.tagId.isNotEmpty() }
            // Reuses the id of a same-named tag in the same list that already has one. For
            // example, [X with no id, X with id t1] gives the first X id t1, and no new tag is
            // created.
            if (sameName != null) {
                tag.tagId = sameName.tagId
            } else {
                tag.tagId = newTagKey()
                tag.createTime = createTime
            }
            // New tags inherit the record's uid when none is set.
            if (tag.uid.isEmpty()) tag.uid = detail.uid
        }
        // Create map
        tags?.forEach { tag ->
            tags1[tag.tagId] = 1
            newTagMaps.add(
                AccountingTagMapDetail(
                    detail.uid,
                    detail.recordId,
                    tag.tagId,
                    createTime = createTime
                )
            )
        }
        // Compute removed tag maps
        originTagMaps.forEach {
            if (!tags1.containsKey(it.tid)) removeMap[it.tid] = 1
        }
        // Save changes
        tags?.let { tagDao.insertTags(it); createTagsBulk(it) }
        tagDao.insertTagMaps(newTagMaps)
        // The deletion filter uses the `uid` argument, while new maps were built with
        // `detail.uid`.
        tagDao.markTagMapsDeleted(uid, detail.recordId, removeMap.keys.toList())
    }

    /**
     * Sends the whole list as one JSON body on the IO dispatcher. On a non-null response, each tag
     * is updated in place with `dataFlag` 1 and the response's `lastSv`, then stored again. Any
     * exception inside `runCatching` is logged under "detail" and not rethrown.
     */
    suspend fun createTagsBulk(tags: ArrayList<AccountingTag>) {
        // Send request
        withContext(Dispatchers.IO) {
            runCatching {
                val json = GsonProvider.gson().toJson(tags)
                val data = remoteApi.createTagsBulk(json)
                val response: KoiRecordCommonResponse? = data.toResponseData()
                if (response != null) {
                    val localData = tags.map {
                        it.dataFlag = 1
                        it.sv = response.lastSv
                        it
                    }
                    tagDao.insertTags(ArrayList(localData))
                }
            }.onFailure { AppLogger.tag("detail").e(it) }
        }
    }

    /**
     * Plain local update with no `markUpdate` or sync call.
     */
    fun updateDetail(detail: AccountingDetail) {
        detailDao.update(detail)
    }

    suspend fun updateDetailBookAndCategory(
        uid: String,
        bookId: String,
        recordId: String,
        newBookId: String,
        newCid: String
    ) {
        // The edit is applied, stamped by `markUpdate` and written locally, then the same object
        // is passed to `syncUpdate`.
        val record = detailDao.getRecordById(recordId, uid, bookId)
        record.bookId = newBookId
        record.cid = newCid
        record.markUpdate()
        detailDao.update(record)
        KoiSync.getDetailSync().syncUpdate(record)
    }

    /**
     * Only calls `moveToCategoryById` with the selected cid; no tag table is touched here.
     */
    fun clearDetailTags(selectedCid: String, bookId: String, uid: String, recordId: String) {
        detailDao.moveToCategoryById(uid, bookId, selectedCid, recordId)
    }

    /**
     * Same write-then-sync order as the book and category update.
     */
    suspend fun updateDetailDate(uid: String, bookId: String, recordId: String, date: String) {
        val record = detailDao.getRecordById(recordId, uid, bookId)
        record.date = date
        record.markUpdate()
        detailDao.update(record)
        KoiSync.getDetailSync().syncUpdate(record)
    }

    /**
     * Copies amount, date, remark, cid, bookId, updateTime and sv from `newRecord` onto the stored
     * row; all other stored fields keep their values. The lookup key is `newRecord.uid` with its
     * `recordId`; a missing row returns null and nothing is inserted. No sync is triggered.
     */
    suspend fun mergeDetail(newRecord: AccountingDetail): AccountingDetail? {
        val cid = newRecord.uid
        val itemId = newRecord.recordId
        val existing = detailDao.getRecord(cid, itemId) ?: return null

        existing.amount = newRecord.amount
        existing.date = newRecord.date
        existing.remark = newRecord.remark
        existing.cid = newRecord.cid
        existing.bookId = newRecord.bookId
        existing.updateTime = newRecord.updateTime
        existing.sv = newRecord.sv
        detailDao.update(existing)
        return existing
    }

    /**
     * Same write-then-sync order as the date update.
     */
    suspend fun updateDetailRemark(uid: String, bookId: String, recordId: String, remark: String) {
        val record = detailDao.getRecordById(recordId, uid, bookId)
        record.remark = remark
        record.markUpdate()
        detailDao.update(record)
        KoiSync.getDetailSync().syncUpdate(record)
    }

    /**
     * `map` returns the same objects, so the caller's list is mutated in place before `updateAll`;
     * a null sv is stored as given.
     */
    fun markDetailsSynced(list: List<AccountingDetail>, sv: Long?) {
        val data = list.map {
            it.dataFlag = 1
            it.sv = sv
            it
        }
        detailDao.updateAll(data)
    }

    /**
     * Cold flow: the query runs on each collection, on the collector's context. It emits "0" when
     * no earliest time exists, else the day count from `KoiDateUtils.getDaysFromNow`.
     */
    fun achievementDay(uid: String, bookId: String): Flow<String> {
        // Days since the earliest record
        return flow {
            val date = detailDao.getEarliestCreateTime(uid, bookId)
            if (date == null) emit("0")
            else emit(KoiDateUtils.getDaysFromNow(date.parseDate()))
        }
    }

    /**
     * Returns the DAO's observable count directly.
     */
    fun observeDetailCount(uid: String, bookId: String) =
        detailDao.observeRecordCount(uid, bookId)

    /**
     * Generates a record id only when it is blank, so preset ids are kept; `id` takes the value
     * returned by `insert`.
     */
    suspend fun assignDetailIds(detail: AccountingDetail): AccountingDetail {
        if (detail.recordId.isBlank()) {
            detail.recordId = newDKey()
        }
        detail.id = detailDao.insert(detail)
        return detail
    }

    /**
     * The local row is marked deleted first, then `syncDelete` runs and its elapsed milliseconds
     * are logged. Tag maps are marked deleted only after `syncDelete` returns, so a throw there
     * leaves them in place.
     */
    suspend fun deleteDetail(detail: AccountingDetail) {
        val recordUid = detail.uid
        val recordId = detail.recordId
        detailDao.markDeleted(recordUid, recordId)
        val now = System.currentTimeMillis()
        KoiSync.getDetailSync().syncDelete(detail)
        AppLogger.tag("record").log("syncDelete end ${System.currentTimeMillis() - now}")
        // Mark map deleted
        tagDao.markTagMapsDeletedByRecord(recordUid, recordId)
    }

    fun listDailyGroups(date: String, uid: String, bookId: String): List<Any> {
        // Blank dates are filtered out so that no header is built for an empty date key.
        val dailyTotalsList =
            detailDao.getDailyCategoryTotalsForMonth(uid, bookId, date)
                .filter { it.date.isNotBlank() }
        val details = detailDao.listByMonthOrdered(uid, bookId, date)
        return buildDailyGroups(dailyTotalsList, details, uid)
    }

    /**
     * Same grouping as the monthly list, over all of a category's records, with no blank-date
     * filter.
     */
    fun listCategoryGroups(uid: String, cid: String, bookId: String): ArrayList<Any> {
        val dailyTotalsList = detailDao.getDailyCategoryTotals(uid, bookId, cid)
        val details = detailDao.listByCategory(uid, bookId, cid)
        return buildDailyGroups(dailyTotalsList, details, uid)
    }

    fun listDetailsByDay(
        uid: String,
        bookId: String,
        day: String
    ): List<AccountDetailView> {
        return detailDao.listByDay(uid, bookId, day)
    }

    /**
     * Monthly counterpart of the sorted lists, flagging the first and last rows as one group.
     */
    fun listDetailsByCategoryMonth(
        cid: String,
        month: String,
        uid: String,
        bookId: String,
        orderBy: String
    ): List<AccountDetailView> {
        return detailDao.listByCategoryMonthSorted(uid, bookId, cid, month, orderBy).apply {
            firstOrNull()?.isGroupFirst = true
            lastOrNull()?.isGroupLast = true
        }
    }

    /**
     * Same parent roll-up as the weekly and yearly versions, fed by the month summaries.
     */
    fun listCategoryTotalsByMonth(
        categoryType: String,
        month: String,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val data = detailDao.getMonthCategoryTypeSummaries(uid, bookId, categoryType, month)
        val top = data.filter { it.parentId == null }
        val subs = data.filter { it.parentId != null }
        val parentIds = subs.map { it.parentId ?: "" }
        val parents = categoryDao.getCategoriesByCidsInBook(uid, bookId, parentIds)
            .associateBy { it.cid }
        val subTotals = HashMap<String, CategoryAmountData>()
        for (sub in subs) {
            val parentId = sub.parentId ?: ""
            val item = subTotals[parentId]
            if (item == null) {
                val parentEntity = parents[parentId]
                val newItem = CategoryAmountData(
                    cid = parentEntity?.cid ?: "",
                    categoryName = parentEntity?.name ?: "",
                    categoryIcon = parentEntity?.icon ?: "",
                    categoryType = parentEntity?.type ?: "",
                    parentId = parentEntity?.parentId,
                    amountTotal = sub.amountTotal
                )
                newItem.hasSub = true
                subTotals[parentId] = newItem
            } else {
                item.amountTotal += sub.amountTotal
            }
        }
        for (item in top) {
            val existing = subTotals[item.cid]
            if (existing == null) {
                subTotals[item.cid] = item
            } else {
                existing.amountTotal += item.amountTotal
            }
        }
        return subTotals.values.toList().sortedByDescending { it.amountTotal }
    }

    /**
     * Children plus the category's own row for the month, each flagged by the root-category
     * lookup.
     */
    fun listSubCategoryTotalsByMonth(
        cid: String,
        month: String,
        uid: String,
        bookId: String
    ): List<CategoryAmountData> {
        val subs = categoryDao.getChildCategories(uid, bookId, cid)
        val self = detailDao.getMonthCategorySummaries(listOf(cid), uid, bookId, month)
        val subTotals = detailDao
            .getMonthCategorySummaries(subs.map { it.cid }, uid, bookId, month)
            .toMutableList()
        subTotals.addAll(self)
        val subTops = categoryDao
            .getRootCategoriesByCids(uid, bookId, subTotals.map { it.cid })
            .map { it.cid }
            .toHashSet()
        for (item in subTotals) {
            item.hasSub = subTops.contains(item.cid)
        }
        return subTotals.sortedByDescending { it.amountTotal }
    }

    fun sumCategoryTypeByMonth(
        categoryType: String,
        month: String,
        uid: String,
        bookId: String
    ): Double {
        return detailDao.sumMonthTotalForCategoryTypeYear(uid, bookId, categoryType, month)
    }

    fun sumCategoryByMonth(cid: String, month: String, uid: String, bookId: String): Double {
        return detailDao.sumMonthTotalForCategory(uid, bookId, cid, month)
    }

    fun countCategoryByMonth(cid: String, month: String, uid: String, bookId: String): Double {
        return detailDao.sumMonthTotalForCategoryTree(uid, bookId, cid, month)
    }

    fun mapDailyTotalsByMonthType(
        categoryType: String,
        month: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getDailyTotalsByCategoryTypeMonth(uid, bookId, categoryType, month)
    }

    fun mapDailyTotalsByMonthCategory(
        cid: String,
        month: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getDailyTotalsForCategory(uid, bookId, cid, month)
    }

    fun mapDailyTotalsByMonth(
        cid: String,
        month: String,
        uid: String,
        bookId: String
    ): Map<String, Double> {
        return detailDao.getDailyTotalsForCategoryTreeMonth(uid, bookId, cid, month)
    }

    /**
     * Missing income or expense keys count as 0.0. Example: income 500 and expense 320 give a
     * surplus of 180; the constructor receives expense, income, surplus in that order.
     */
    fun getOverviewArea(date: String, uid: String, bookId: String): OverviewAreaAccountData {
        val totals = detailDao.getMonthCategoryTotals(uid, bookId, date)
        val totalExpense = totals["expense"] ?: 0.0
        val totalIncome = totals["income"] ?: 0.0
        val totalSur = totalIncome - totalExpense
        return OverviewAreaAccountData(totalExpense, totalIncome, totalSur)
    }

    /**
     * Forwards a fixed 1 together with `offset` and `limit` to `getPushData`; `limit` defaults to
     * 0 and is passed on unchanged.
     */
    fun listRecentDetails(uid: String, offset: Int, limit: Int = 0): List<AccountingDetail> {
        return detailDao.getPushData(uid, 1, offset, limit)
    }

    /**
     * Filters in memory after the query: a case-insensitive substring match, where an empty query
     * keeps every remark.
     */
    fun searchNames(uid: String, bookId: String, categoryName: String, query: String): List<String> {
        return detailDao.getRecentRemarks(categoryName, uid, bookId)
            .filter { it.contains(query, ignoreCase = true) }
    }
}
