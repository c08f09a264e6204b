/*
 * Reads and writes tag-to-bill mapping rows locally: pages rows for upload, inserts incoming rows,
 * and marks uploaded rows as synced.
 */
package accounting.repo

import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail

class AccountingTagMapRepo : CategoryRepository {
    // 标签和账单映射
    private val tagMapDao = KoiDatabase.getDatabase().accountingTagMapDetailDao()

    fun getTagMapDetails(uid: String, page: Int, size: Int): List<AccountingTagMapDetail> =
        tagMapDao.getPushData(uid, 1, page, size)

    fun saveDetails(details: List<AccountingTagMapDetail>) {
        tagMapDao.insertAll(details)
    }

    /**
     * Every row gets dataFlag 1 and the same sv, which may be null, in one batch update.
     */
    fun markSynced(list: List<AccountingTagMapDetail>, sv: Long?) {
        val finalList = list.map {
            it.dataFlag = 1
            it.sv = sv
            it
        }
        tagMapDao.updateAll(finalList)
    }
}
