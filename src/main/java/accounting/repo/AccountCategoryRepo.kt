/*
 * Reads, builds and writes accounting categories for one user and book, and reconciles them with
 * synced copies. Reads go through CategoryDao and set the hasSub and hasRecord flags on the
 * returned rows. buildCategoryList also splices an AccountingCategorySubWrapper into the list of
 * parent categories. Each user edit is written to the DAO first and then passed to KoiSync's
 * category sync. Incoming lists are merged by comparing version numbers. initDefaultCategories
 * builds a fixed two-level default tree, renumbers its order ids and inserts it in one call.
 */
package accounting.repo

import accounting.dao.AccountingDetailDao
import accounting.dao.CategoryDao
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.sync.KoiSync
import icon.toIconId
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatIsoDateTime
import java.util.Date

/**
 * Both DAO fields are taken from the database singleton when the repository is constructed, so
 * every method on one instance works with the same two DAOs.
 */
class AccountCategoryRepo : CategoryRepository {

    private val dao: CategoryDao = KoiDatabase.getDatabase().accountingCategoryDao()
    /**
     * Only syncRecordIds uses this DAO; every other method goes through the category DAO.
     */
    private val viewDao: AccountingDetailDao = KoiDatabase.getDatabase().accountingDetailDao()
    /**
     * Returns one page of category rows for the user. The fixed value 1 and the paging arguments
     * are passed straight through, and the filtering and paging are done by the DAO query.
     */
    fun getCategoryPage(
        userId: String,
        page: Int,
        size: Int,
    ): List<AccountingCategory> {
        return dao.getPushData(userId, 1, page, size)
    }

    // Inserts a sub-category wrapper for the selected category, right after it or where selectedFunction says
    fun buildCategoryList(
        userId: String,
        bookId: String,
        type: String?,
        selectedCategory: AccountingCategory? = null,
        selectedFunction: ((Int, Int) -> Int)? = null,
    ): List<Any> {
        // Parent rows and all sub-categories of the type are loaded up front, so the flags below
        // come from two queries rather than one query per parent.
        val result: List<AccountingCategory> = dao.getParentCategories(userId, bookId, type)
        val allSubCategories: List<AccountingCategory> =
            dao.getSubCategoriesByType(userId, bookId, type)
        // With no selection, the lambda compares against null, so the index is -1 unless a parent
        // has a null cid. Even then, the guard below rejects the case because selectedCategory is
        // null.
        val selectedIndex =
            result.indexOfFirst { category -> category.cid == selectedCategory?.cid }
        val selectedCategoryType =
            selectedCategory?.type
        // Record counts for all parents come back in one map keyed by cid. A parent that is
        // missing from the map counts as zero records.
        val recordCountMap = dao.getRecordCounts(
            userId,
            bookId,
            result.map { it.cid })
        // Collects every parentId that occurs among the sub-categories. A parent's hasSub is true
        // exactly when its cid is in this set. For example, a sub-category es_snacks with parentId
        // e_meal makes e_meal.hasSub true.
        val parentSubCategoryIds = allSubCategories
            .mapNotNull { it.parentId }
            .toHashSet()
        result.forEach { subCategory ->
            subCategory.hasSub = parentSubCategoryIds.contains(subCategory.cid)
            subCategory.hasRecord=(recordCountMap[subCategory.cid]?:0)>0
        }
        // The list is copied into an ArrayList<Any> so that a wrapper of a different type can be
        // inserted. The elements are the same objects as in result, so the flags set above are
        // visible through both lists.
        val copyList = ArrayList<Any>(result)
        val id = selectedCategory?.cid
        val name = selectedCategory?.name
        // All five conditions must hold: there is a selection, it is still among the loaded
        // parents, and its id, name and type are non-null. If any one fails, the result is only
        // the flagged parents, with no wrapper.
        if (selectedCategory != null && selectedIndex != -1 && id != null && name != null && selectedCategoryType != null) {
            // The children of the selected parent are reloaded and their hasRecord flags are
            // recomputed, so the wrapper shows current data rather than the caller's copy.
            val subCategories: List<AccountingCategory> =
                dao.getChildCategories(userId, bookId, id)
            val subRecordCounts = dao.getRecordCounts(
                userId,
                bookId,
                subCategories.map { it.cid })
            subCategories.forEach {
                it.parentId?.let { it1 -> parentSubCategoryIds.add(it1) }
                // A child whose count is absent from the map is treated as having no records, as
                // for the parents.
                it.hasRecord = (subRecordCounts[it.cid] ?: 0) > 0
            }
            // The row freshly loaded from the database is the one kept in the list. The caller's
            // expanded and selected state is copied onto it, so that state survives a reload. Note
            // that hasSub is overwritten here with the caller's value, replacing the value
            // computed from the query.
            val originCategory = result[selectedIndex]
            val subCategoryWrapper =
                AccountingCategorySubWrapper(id, name, selectedCategoryType, subCategories)
            originCategory.apply {
                this.subCategorySelected = selectedCategory.subCategorySelected
                this.isShowSub = selectedCategory.isShowSub
                this.hasSub = selectedCategory.hasSub
                this.isSelected = selectedCategory.isSelected
                this.subCategoryList = subCategories
            }

            if (selectedFunction != null) {
                // selectedFunction receives the parent's index and the number of parents and
                // returns the insert position. The position must lie in 0..copyList.size, or add
                // throws IndexOutOfBoundsException. For example, with 10 parents a grid layout
                // could map index 2 to the end of its row rather than to 3.
                val swapFun = selectedFunction(selectedIndex, result.size)
                copyList.add(swapFun, subCategoryWrapper)
            } else {
                // By default the wrapper goes right after its parent. With the selection at index
                // 2, the wrapper lands at 3 and the former item 3 moves to 4.
                copyList.add(selectedIndex + 1, subCategoryWrapper)
            }
        }

        return copyList
    }

    /**
     * The local write happens before the sync call. If the DAO call throws, nothing is handed to
     * sync. The sync call receives the category argument, not the value returned by markUpdate.
     */
    suspend fun updateCategory(category: AccountingCategory) {
        dao.updateCategory(category.markUpdate())
        KoiSync.getCategorySync().syncUpdate(category)
    }

    /**
     * Like updateCategory, but for a whole list. All rows are written in one DAO call before a
     * single bulk sync call.
     */
    suspend fun updateCategoryBatch(categories: List<AccountingCategory>) {
        dao.updateAll(categories.map { it.markUpdate() })
        KoiSync.getCategorySync().syncUpdateBulk(categories)
    }

    /**
     * A delete goes through the same updateCategory DAO call as an edit, using the value from
     * markDelete, rather than a separate delete query. Sync is then told of the deletion.
     */
    suspend fun deleteCategory(category: AccountingCategory) {
        dao.updateCategory(category.markDelete())
        KoiSync.getCategorySync().syncDelete(category)
    }

    /**
     * Loads the children of one parent and sets hasRecord from a single batched count query.
     * hasSub is not set on the children here.
     */
    fun getSubCategories(userId: String, bookId: String, parentId: String): List<AccountingCategory> {
        val children = dao.getChildCategories(userId, bookId, parentId)
        val recordCounts = dao.getRecordCounts(userId, bookId, children.map { it.cid })
        children.forEach { it.hasRecord = (recordCounts[it.cid] ?: 0) > 0 }
        return children
    }

    /**
     * Returns null when no row matches. Otherwise hasSub is set from a count of children compared
     * as a Long, so the lookup costs two queries.
     */
    fun findCategory(uid: String, bookId: String, cid: String): AccountingCategory? {
        val category = dao.getCategory(uid, bookId, cid)
        category?.apply {
            val subCount = dao.countChildren(uid, bookId, cid)
            hasSub = subCount> 0L
        }
        return category
    }

    /**
     * The whole generated list is logged before it is written, and the write is one batch call.
     */
    fun initDefaultCategories(userId: String, bookId: String) {
        val categories = createDefaultCategories(userId, bookId)
        AppLogger.tag("category").info("init default category $categories")
        dao.insertOrReplaceAll(categories)
    }

    /**
     * Returns only top-level categories of the type, with neither hasSub nor hasRecord set.
     */
    fun getCategoriesByType(userId: String, bookId: String, type: String): List<AccountingCategory> {
        return dao.getRootCategoriesByType(userId, bookId, type)
    }

    /**
     * Mutates the caller's object. Its uid, cid, book, timestamps and orderId are all overwritten
     * before the insert, and the same object is then passed to sync.
     */
    suspend fun addCategory(
        category: AccountingCategory,
        userId: String,
        bookId: String,
    ) {
        // One timestamp is taken so that createTime and updateTime are equal on a new category.
        val timeStr = Date().formatIsoDateTime()
        category.apply {
            uid = userId
            cid = newCKey()
            this.bookId = bookId
            createTime = timeStr
            updateTime = timeStr
            // The new category is placed after the highest existing orderId among categories of
            // the same type in this user's book. If the current maximum is 18, the new category
            // gets 19.
            orderId = dao.getMaxOrderId(userId, bookId, category.type) + 1
        }
        dao.insertOrReplaceCategory(category)
        KoiSync.getCategorySync().syncCreate(category)
    }

    /**
     * Merges a list of incoming categories into local storage, using dataVer as the incoming
     * version. The list is modified: entries that match a local row are removed from it, and the
     * rest are inserted.
     */
    fun mergeCategories(
        list: MutableList<AccountingCategory>,
        dataVer: Long = 0,
    ) {
        // An empty list returns at once. The user id for the lookup comes from the first element
        // only.
        val firstOrNull = list.firstOrNull() ?: return
        val userId = firstOrNull.uid
        // The key joins cid and bookId as plain strings. A local row is matched to incoming data
        // only when both fields agree.
        val remoteMap = list.associateBy { k -> k.cid + k.bookId }

        // Local rows are looked up by cid within the user, not by book, so the same cid in another
        // book is also fetched.
        val categoryList = dao.getCategoriesByCids(userId, list.map { it.cid })
        categoryList.forEach {
            val remote = remoteMap[it.cid + it.bookId]
            // A local row takes the incoming values only when its sv is older than dataVer, with a
            // null sv counted as 0. For example, sv 100 with dataVer 200 is updated, while sv 300
            // is kept. With the default dataVer of 0, a local sv of null or 0 is left unchanged.
            if ((it.sv ?: 0L) < dataVer) {
                it.update(remote)
            }
        }
        // Every fetched local row is written back, whether or not it changed.
        dao.updateAll(categoryList)

        val localMap = HashSet<String>()
        categoryList.forEach { localMap.add(it.cid) }
        // Incoming entries are dropped by cid alone. Whatever is left had no local row with that
        // cid and is inserted as new.
        list.removeAll { localMap.contains(it.cid) }
        dao.insertOrReplaceAll(list)
    }

    /**
     * A plain write: no markUpdate and no sync call, unlike updateCategory.
     */
    suspend fun saveCategory(category: AccountingCategory) {
        dao.insertOrReplaceCategory(category)
    }

    /**
     * A batch write without markUpdate or sync.
     */
    suspend fun saveCategories(categories: List<AccountingCategory>) {
        dao.updateAll(categories)
    }

    /**
     * Mutates every item in place, setting dataFlag to 1 and sv to dataVer, and then writes them
     * all. A null dataVer clears sv.
     */
    fun markForSync(
        list: List<AccountingCategory>,
        dataVer: Long?,
    ) {
        dao.updateAll(list.map { item ->
            item.dataFlag = 1
            item.sv = dataVer
            item
        })
    }

    /**
     * Renumbers orderId in list order, in place, and returns the same list. A category whose
     * parentId is null or empty is a root, and roots share one counter starting at 0. Each other
     * category is numbered from 0 within its parent group. This replaces the orderIds passed to
     * the create calls. In the default list, the 18 expense roots get 0 to 17 and the income roots
     * continue from 18.
     */
    private fun sortCategories(categories: ArrayList<AccountingCategory>): ArrayList<AccountingCategory> {
        val iLevel = HashMap<String, ArrayList<AccountingCategory>>()
        var order = 0
        categories.forEach { category ->
            val pid = category.parentId
            if (pid.isNullOrEmpty()) {
                category.orderId = order++
            } else {
                // add returns true, so the elvis branch runs only when no group exists yet for
                // this parent id. It then starts a new group holding this category.
                iLevel[pid]?.add(category) ?: iLevel.put(pid, arrayListOf(category))
            }
        }
        // The iteration order of the HashMap does not matter here, because each group is numbered
        // on its own and keeps the list order within it.
        iLevel.values.forEach { subCategories ->
            subCategories.forEachIndexed { subOrder, subCategory ->
                subCategory.orderId = subOrder
            }
        }
        AppLogger.tag("category").info("sort default category list $categories")
        return categories
    }

    /**
     * One timestamp and one millisecond version are taken once, so every default category shares
     * the same createTime, updateTime and sv. Expense children name their parent by cid. The order
     * ids written below are replaced by sortCategories before the list is returned.
     */
    private fun createDefaultCategories(userId: String, bookId: String): ArrayList<AccountingCategory> {
        val timeStr = Date().formatIsoDateTime()
        val dataVer = System.currentTimeMillis()

        // 默认分类 初始化
        val defaultCategories: ArrayList<AccountingCategory> = arrayListOf(
            createExpenseCategory(
                userId,
                bookId,
                "e_meal",
                "koi_rice",
                "餐饮",
                timeStr,
                1,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_meal",
                "koi_rice",
                "三餐",
                timeStr,
                1,
                dataVer,
                "e_meal"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_snacks",
                "koi_snacks",
                "零食",
                timeStr,
                2,
                dataVer,
                "e_meal"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_fruit",
                "koi_fruit",
                "水果",
                timeStr,
                3,
                dataVer,
                "e_meal"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_vegetable",
                "koi_vegetables",
                "蔬菜",
                timeStr,
                4,
                dataVer,
                "e_meal"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_drink",
                "koi_soda",
                "饮品",
                timeStr,
                4,
                dataVer,
                "e_meal"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_daily",
                "koi_shopping_bag",
                "日常",
                timeStr,
                2,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_traffic",
                "koi_bus_stop",
                "交通",
                timeStr,
                3,
                dataVer
            ),
            // 交通的二级标题
            createExpenseCategory(
                userId,
                bookId,
                "e_bus",
                "koi_bus_stop",
                "公交",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_subway",
                "koi_subway",
                "地铁",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_train",
                "koi_train",
                "火车",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_taxi",
                "koi_taxi",
                "出租车",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_airplane",
                "koi_airplane",
                "飞机",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_car",
                "koi_car",
                "汽车",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_bicycle_sharing",
                "koi_bicycle",
                "共享单车",
                timeStr,
                3,
                dataVer,
                "e_traffic"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_entertainment",
                "koi_videogames",
                "娱乐",
                timeStr,
                4,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_phone_call",
                "koi_phone_call",
                "通讯",
                timeStr,
                5,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_costume",
                "koi_tshirt",
                "服饰",
                timeStr,
                6,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_digital",
                "koi_smartphone",
                "数码",
                timeStr,
                7,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_beauty_makeup",
                "koi_lipstick",
                "美妆",
                timeStr,
                8,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_cottage",
                "koi_cottage",
                "住房",
                timeStr,
                9,
                dataVer
            ),
            // 住房的二级标题
            createExpenseCategory(
                userId,
                bookId,
                "e_rent",
                "koi_rent",
                "房租",
                timeStr,
                9,
                dataVer,
                "e_cottage"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_loan",
                "koi_loan",
                "房贷",
                timeStr,
                9,
                dataVer,
                "e_cottage"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_water_charge",
                "koi_water",
                "水费",
                timeStr,
                9,
                dataVer,
                "e_cottage"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_electric_charge",
                "koi_flash",
                "电费",
                timeStr,
                9,
                dataVer,
                "e_cottage"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_gas_charge",
                "koi_fire",
                "燃气费",
                timeStr,
                9,
                dataVer,
                "e_cottage"
            ),
            // 住房的二级标题整块结束
            createExpenseCategory(
                userId,
                bookId,
                "e_medical",
                "koi_first_aid_kit",
                "医疗",
                timeStr,
                10,
                dataVer
            ),
            // 医疗的二级标题
            createExpenseCategory(
                userId,
                bookId,
                "es_medicine",
                "koi_medicine",
                "药品",
                timeStr,
                10,
                dataVer,
                "e_medical"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_cure",
                "koi_syringe",
                "治疗",
                timeStr,
                10,
                dataVer,
                "e_medical"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_hospital",
                "koi_hospital",
                "住院",
                timeStr,
                10,
                dataVer,
                "e_medical"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_medical_examination",
                "koi_stethoscope",
                "体检",
                timeStr,
                10,
                dataVer,
                "e_medical"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_medical_insurance",
                "koi_medical_insurance",
                "保险",
                timeStr,
                10,
                dataVer,
                "e_medical"
            ),
            // 医疗的二级标题整块结束
            createExpenseCategory(
                userId,
                bookId,
                "e_beer_tobacco",
                "koi_beer_tobacco",
                "烟酒",
                timeStr,
                11,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_car",
                "koi_car",
                "汽车",
                timeStr,
                12,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_travel",
                "koi_tickets",
                "旅行",
                timeStr,
                13,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_social",
                "koi_social",
                "社交",
                timeStr,
                14,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_pet",
                "koi_cat",
                "宠物",
                timeStr,
                15,
                dataVer
            ),
            createExpenseCategory(
                userId,
                bookId,
                "e_study",
                "koi_book",
                "学习",
                timeStr,
                16,
                dataVer
            ),
            // 学习的二级标题
            createExpenseCategory(
                userId,
                bookId,
                "es_book",
                "koi_book",
                "书籍",
                timeStr,
                16,
                dataVer,
                "e_study"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_coach",
                "koi_coach",
                "培训",
                timeStr,
                16,
                dataVer,
                "e_study"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_online_learning",
                "koi_online_learning",
                "网课",
                timeStr,
                16,
                dataVer,
                "e_study"
            ),
            // 学习的二级标题结束
            createExpenseCategory(
                userId,
                bookId,
                "e_worldly",
                "koi_human_feeling",
                "人情",
                timeStr,
                17,
                dataVer
            ),
            // 人情的二级标题
            createExpenseCategory(
                userId,
                bookId,
                "es_gift",
                "koi_gift",
                "礼物",
                timeStr,
                17,
                dataVer,
                "e_worldly"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_envelope",
                "koi_envelope",
                "红包",
                timeStr,
                17,
                dataVer,
                "e_worldly"
            ),
            createExpenseCategory(
                userId,
                bookId,
                "es_donate",
                "koi_donate",
                "捐赠",
                timeStr,
                17,
                dataVer,
                "e_worldly"
            ),
            // 人情的二级标题结束
            createExpenseCategory(
                userId,
                bookId,
                "e_other",
                "koi_money",
                "其他",
                timeStr,
                18,
                dataVer
            ),

            createIncomeCategory(
                userId,
                bookId,
                "i_salary",
                "koi_salary",
                "工资",
                timeStr,
                1,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_part_time_job",
                "koi_payment",
                "兼职",
                timeStr,
                2,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_bonus",
                "koi_bonus",
                "奖金",
                timeStr,
                2,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_asset_management",
                "koi_asset_management",
                "理财",
                timeStr,
                3,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_envelope",
                "koi_envelope",
                "红包",
                timeStr,
                4,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_investment",
                "koi_investment",
                "投资",
                timeStr,
                5,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_house_price",
                "koi_house_price",
                "公积金",
                timeStr,
                5,
                dataVer
            ),
            createIncomeCategory(
                userId,
                bookId,
                "i_other",
                "koi_money",
                "其他",
                timeStr,
                5,
                dataVer
            ),
        )
        return sortCategories(defaultCategories)
    }

    /**
     * Builds one expense category with an empty emojiIcon, an icon id looked up from the icon
     * name, dataFlag 2 and the given version. lvl1Id becomes parentId, and a null lvl1Id makes the
     * category a root.
     */
    private fun createExpenseCategory(
        uid: String,
        bookId: String,
        cid: String,
        svg: String,
        name: String,
        timeStr: String,
        orderId: Int,
        dataVer: Long,
        lvl1Id: String? = null,
    ): AccountingCategory {
        return AccountingCategory(
            cid = cid,
            name = name,
            type = "expense",
            emojiIcon = "",
            icon = svg.toIconId(),
            orderId = orderId,
            bookId = bookId,
            uid = uid,
            parentId = lvl1Id,
            createTime = timeStr,
            updateTime = timeStr,
            sv = dataVer,
            dataFlag = 2
        )
    }

    /**
     * Same as createExpenseCategory with type income, except that no parentId is set, so every
     * income default is a root.
     */
    private fun createIncomeCategory(
        uid: String,
        bookId: String,
        cid: String,
        svg: String,
        name: String,
        timeStr: String,
        orderId: Int,
        dataVer: Long,
    ): AccountingCategory {
        return AccountingCategory(
            cid = cid,
            name = name,
            type = "income",
            emojiIcon = "",
            icon = svg.toIconId(),
            orderId = orderId,
            bookId = bookId,
            uid = uid,
            createTime = timeStr,
            updateTime = timeStr,
            sv = dataVer,
            dataFlag = 2
        )
    }

    /**
     * Collects the record ids from the detail views and passes them to the DAO move query with the
     * target category id. Unlike the category edits, nothing is sent to KoiSync here.
     */
    fun syncRecordIds(
        detailList: ArrayList<AccountDetailView>,
        cid: String,
        uid: String,
        bookId: String,
    ) {
        viewDao.moveToCategory(uid, bookId, cid, detailList.map { item -> item.recordId })
    }


}
