/*
 * Keeps a book's budgets in the local Room database in step with a remote budget service. A book
 * has one total budget (isTotal 1) and any number of category budgets (isTotal 0). Create, update,
 * delete and clear each call the remote API first and only then write the local rows. These
 * methods keep the total from falling below the sum of category budgets, raising the total
 * whenever a category change would exceed it. getCategoryBudgetList merges server records into
 * local rows, then joins categories and month spending to fill each budget's display fields.
 */
package accounting.repo

import app.sync.api.BudgetApi
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import result.BudgetAmountSum
import result.CategoryBrief
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.ServiceFactory
import app.common.formatYearMonthPattern
import app.common.formatIsoDateTime
import java.util.Date

class BudgetRepo : CategoryRepository {

    /**
     * All three DAOs come from KoiDatabase.getDatabase(), and the API proxy from ServiceFactory,
     * once per repo instance.
     */
    private val budgetDao = KoiDatabase.getDatabase().accountingBudgetDao()
    private val overviewDao = KoiDatabase.getDatabase().accountingDetailDao()
    private val categoryDao = KoiDatabase.getDatabase().accountingCategoryDao()
    private val budgetApi = ServiceFactory.create(BudgetApi::class.java)

    /**
     * 是否已经设置预算
     *
     */
    fun hasCategoryBudget(uid: String, bid: String) =
        budgetDao.sumCategoryBudgets(uid, bid) != .0

    /**
     * A total budget is rejected if it is below the current sum of category budgets. A category
     * budget may raise the total, and the new total is sent in the same remote call.
     */
    suspend fun updateBudget(budget: AccountingBudget): Result<String> {
        val uid = budget.uid
        val bid = budget.bookId
        val cid = budget.cid
        val currentBudget = budget.amount
        val sumBudget = budgetDao.sumCategoryBudgets(uid, bid)
        val categoryBudge = budgetDao.getBudgetAmountByCategory(uid, bid, cid)
        var totalBudget = budgetDao.getTotalBudget(uid, bid)
        val preTotalBudget = totalBudget?.amount ?: 0.0
        // Swaps this category's stored amount for its new one. For example, categories summing
        // 300, this one stored at 100 and now 250, give 450.
        val sumAmount = sumBudget + currentBudget - categoryBudge
        var update = false
        when (budget.isTotal) {
            1 -> {
                // Total budget case: with categories summing 300, a total of 280 fails and 300
                // passes.
                if (currentBudget < sumBudget) {
                    return Result.failure(Throwable("总预算不能小于分类预算之和"))
                }
            }
            else -> {
                if (sumAmount > preTotalBudget) {
                    // With no total yet, preTotalBudget is 0, so any positive sum reaches here and
                    // a new total is built at that sum.
                    totalBudget = totalBudget ?: buildTotalBudget(sumAmount, uid, bid)
                    update = true
                    totalBudget.amount = sumAmount
                }
            }
        }
        val dataJson = budget.toJson()
        // The total is sent only when it was raised, otherwise null.
        val totalBudgetJson = if (update && totalBudget != null) totalBudget.toJson() else null
        val updateResult = budgetApi.budgetUpdate(bid, budget.budgetId, dataJson, totalBudgetJson)
        updateResult.toResponseData()
        // Both rows are written locally with markUpdate after the remote call.
        budgetDao.insertOrReplaceBudget(budget.markUpdate())
        if (totalBudget != null && update) {
            budgetDao.insertOrReplaceBudget(totalBudget.markUpdate())
        }
        return Result.success("")
    }

    fun saveBudget(budget: AccountingBudget) {
        budgetDao.insertOrReplaceBudget(budget)
    }

    // 创建预算：添加分类预算
    suspend fun createBudgetCategory(amount: Double, uid: String, bid: String, cid: String) {
        // The sum already includes the new category's amount.
        val sum = budgetDao.sumCategoryBudgets(uid, bid) + amount
        val existTotalBudget = budgetDao.getTotalBudget(uid, bid)
        val totalBudget =
            existTotalBudget ?: buildTotalBudget(sum, uid, bid)
        // Starts true for a freshly built total, whose amount equals the sum, so the check below
        // leaves it unchanged. An existing total of 400 against a sum of 500 is raised to 500 and
        // flagged for sending.
        var placeTotal = existTotalBudget == null
        if (sum > totalBudget.amount) {
            placeTotal = true
            totalBudget.amount = sum
        }
        val categoryBudget = buildCategoryBudget(amount, uid, bid, cid)
        val budget = categoryBudget.toJson()
        val budgetJson = if (placeTotal) totalBudget.toJson() else null
        budgetApi.budgetCreate(budget, budgetJson)
            .toResponseData()
        budgetDao.insertOrReplaceBudget(categoryBudget)
        if (placeTotal)
            budgetDao.insertOrReplaceBudget(totalBudget)

    }

    // 创建分类预算
    fun buildCategoryBudget(
        amount: Double,
        uid: String,
        bid: String,
        cid: String
    ): AccountingBudget {
        val current = Date()
        return AccountingBudget(amount).apply {
            this.uid = uid
            this.bookId = bid
            this.cid = cid
            // One Date is used for both timestamps so createTime and updateTime match. isTotal 0
            // marks a category budget.
            this.budgetId = newBudgetKey()
            this.isTotal = 0
            this.createTime = current.formatIsoDateTime()
            this.updateTime = current.formatIsoDateTime()
        }
    }

    // 创建预算：添加总预算
    suspend fun createBudgetTotal(amount: Double, uid: String, bid: String) {
        // The total budget carries no cid.
        val result = buildTotalBudget(amount, uid, bid)
        val totalBudget = result
        val response = budgetApi.budgetCreate(totalBudget.toJson(), null)
        // Unlike the other writers, this checks success itself and throws with the network error
        // text, so the local insert is skipped.
        if (!response.isSuccessful()) {
            throw IllegalStateException((response.netError().toString()))
        }
        budgetDao.insertOrReplaceBudget(totalBudget)
    }

    /**
     * The remote records are cleared first, then the local rows are soft-deleted for this user and
     * book.
     */
    suspend fun clearBudget(uid: String, bookId: String) {
        budgetApi.clearBudgetRecords(bookId).toResponseData()
        budgetDao.softDeleteBudgets(uid, bookId)
    }

    // 创建总预算
    fun buildTotalBudget(
        amount: Double,
        uid: String,
        bid: String
    ): AccountingBudget {
        val current = Date()
        return AccountingBudget(amount).apply {
            this.uid = uid
            this.bookId = bid
            this.budgetId = newBudgetKey()
            this.isTotal = 1
            this.createTime = current.formatIsoDateTime()
            this.updateTime = current.formatIsoDateTime()
        }
    }

    /**
     * Returns a failure for null. A total budget cannot be deleted while any category budget sums
     * to non-zero.
     */
    suspend fun delBudget(budget: AccountingBudget?): Result<String> {
        return if (budget == null) {
            Result.failure(Throwable("没有设置预算"))
        } else {
            val uid = budget.uid
            val bid = budget.bookId
            if (budget.isTotal == 1 && hasCategoryBudget(uid, bid)) {
                Result.failure(Throwable("请先删除分类预算"))
            } else {
                budgetApi.deleteBudgetRecord(budget.bookId, budget.budgetId).toResponseData()
                // The row is kept and stored with markDelete instead of being removed.
                budgetDao.insertBudget(budget.markDelete())
                Result.success("")
            }
        }
    }

    /**
     * The total budget is compared with this month's expense. With total 1000 and expense 350, 650
     * remains. With no total set, remaining is 0 rather than a negative value.
     */
    fun getBudgetOverview(
        date: String = Date().formatYearMonthPattern(),
        uid: String,
        bid: String
    ): BudgetOverviewAreaData {
        val totalBudget = budgetDao.getTotalBudget(uid, bid)
        val totalBudgetAmount: Double = totalBudget?.amount ?: 0.0
        val expenseMap = overviewDao.getMonthCategoryTotals(uid, bid, date)
        // The expense is read from the "expense" key, defaulting to 0.
        val expenseAmount = expenseMap["expense"] ?: .0
        val remainingBudget =
            if (totalBudgetAmount == .0) {
                .0
            } else {
                totalBudgetAmount - expenseAmount
            }

        return BudgetOverviewAreaData(totalBudgetAmount, expenseAmount, remainingBudget).apply {
            this.budget = totalBudget
        }
    }

    fun getCategoryBudgetList(
        date: String,
        uid: String,
        bid: String
    ): Flow<List<AccountingBudget>> {
        // The flow emits exactly one list per collection.
        return flow {
            val recordSv = budgetDao.getBudgetSv(uid, bid)
            val budgetList = budgetDao.listCategoryBudgets(uid, bid)
            val netBudgetList = arrayListOf<AccountingBudget>()
            // Any network error is printed and swallowed, so the list falls back to local rows
            // only.
            try {
                val budgetResult =
                    budgetApi.getCategoryBudgetList(bid, recordSv)
                if (budgetResult.isSuccessful()) {
                    budgetResult.data?.let {
                        netBudgetList.addAll(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Local rows are indexed by budgetId. A server record that matches reuses the local
            // id, so it overwrites that row instead of adding a duplicate.
            val withInsertNetBudgetList =
                budgetList.associateBy { it.budgetId }
            netBudgetList.forEach {
                withInsertNetBudgetList[it.budgetId]?.let { budget ->
                    it.id = budget.id
                    budgetDao.insertBudget(it)
                } ?: budgetDao.insertOrReplaceBudget(it)
            }
            // Local rows are re-read so that merged server records are included.
            val budgetLatestList = budgetDao.listCategoryBudgets(uid, bid)
            val budgetCids = budgetLatestList.map { it.cid }
            val categorySummaries = categoryDao.getCategorySummaries(uid, bid, budgetCids)
            val categories = categoryDao.getCategoriesByParentIds(uid, bid, budgetCids)
            val budgetListWithAmount = overviewDao.getAmountsByBudgetIds(uid, bid, date, budgetCids)
            val categoryMap = hashMapOf<String?, AccountingCategory>()
            val allCategoryIds = arrayListOf<String?>()
            categories.forEach {
                categoryMap[it.cid] = it
                allCategoryIds.add(it.cid)
            }
            val summaryMap = hashMapOf<String, CategoryBrief>()
            categorySummaries.forEach {
                summaryMap[it.categoryId] = it
            }
            val amountSumMap = hashMapOf<String, BudgetAmountSum>()
            budgetListWithAmount.forEach {
                amountSumMap[it.cid] = it
            }
            // Amounts for child categories of the budgeted categories are folded into their
            // parent's entry.
            val allCategoryAmounts =
                overviewDao.getAmountsByBudgetIds(uid, bid, date, allCategoryIds)
            allCategoryAmounts.forEach { categoryAmountSum ->
                val category = categoryMap[categoryAmountSum.cid]
                // An existing parent entry is increased in place: 120 plus a child's 30 gives 150.
                // Otherwise the child's object is stored under the parent id, or under "" when the
                // category is unknown.
                val existSummary = amountSumMap[category?.parentId]
                existSummary?.let {
                    it.amount += categoryAmountSum.amount
                } ?: run {
                    amountSumMap[category?.parentId ?: ""] = categoryAmountSum
                }
            }
            budgetLatestList.forEach {
                val summary = summaryMap[it.cid]
                val budgetListWithAmountSum = amountSumMap[it.cid]
                it.categoryId = summary?.categoryId ?: ""
                it.categoryName = summary?.categoryName ?: ""
                it.icon = summary?.icon ?: ""
                val amount = budgetListWithAmountSum?.amount ?: .0
                // A budget of 200 with 50 spent gives 150 remaining and a percent of 0.25. A
                // budget amount of 0 makes the Double division Infinity or NaN.
                it.remainingBudgetAmount = it.amount - amount
                it.percentBudget = (amount / it.amount).toFloat()
                it.expenseAmount = amount
            }
            // Categories with the most spending come first.
            val sortedBudgetListWithPercent =
                budgetLatestList.sortedByDescending { it.expenseAmount }
            emit(sortedBudgetListWithPercent)
        }
    }

    /**
     * A null list returns without writing anything.
     */
    fun saveBudgets(lastBudgetList: List<AccountingBudget>?) {
        budgetDao.insertOrReplaceBudgets(lastBudgetList ?: return)
    }
}
