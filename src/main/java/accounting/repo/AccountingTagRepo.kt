/*
 * Keeps accounting tags in the local Room database in step with a remote tag API. Writes go to the
 * local DAO first and then to the server, and after the server call returns the tag is written
 * again with a data flag of 1 and the reply's lastSv as its sv. Reads come straight from the DAO;
 * getAllTags and searchTags also fill each tag's accountTotal from a usage count query and run on
 * the IO dispatcher. Links between tags and records live in a separate map DAO, which delete
 * updates before the tag itself.
 */
package accounting.repo

import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import network.ServiceFactory
import app.sync.api.TagApi
import util.GsonProvider
import app.common.formatIsoDateTime
import java.util.Date

class AccountingTagRepo : CategoryRepository {
    private val tagDao = KoiDatabase.getDatabase().accountingTagDao()
    private val tagMapDao = KoiDatabase.getDatabase().accountingTagMapDetailDao()
    private val tagApi = ServiceFactory.create(TagApi::class.java)

    suspend fun createTag(name: String?, uid: String) {
        // Null, empty or whitespace-only names create nothing and make no server call.
        if (name == null || name.isBlank()) return

        val now = Date()
        val createTime = now.formatIsoDateTime()
        // Create time, update time and sv all come from one Date, so createTime equals updateTime
        // and sv holds that instant in epoch milliseconds.
        val newTag = AccountingTag.create(name, uid).apply {
            tagId = newTagKey()
            this.createTime = createTime
            updateTime = createTime
            sv = now.time
        }

        // The row is saved before the network call, so if createTag throws it keeps its local sv
        // and the second write is skipped.
        tagDao.insertTag(newTag)

        val requestBody = GsonProvider.get().toJson(newTag)
        val response = tagApi.createTag(requestBody).toResponseData()
        newTag.dataFlag = 1
        // A null response leaves sv null in the second write.
        newTag.sv = response?.lastSv
        tagDao.insertTags(arrayListOf(newTag))
    }

    suspend fun delete(uid: String, tag: AccountingTag) {
        tagMapDao.markDeletedByTag(uid, tag.tagId)
        tagDao.delete(tag.markDelete())

        // If deleteTag throws, the local markDelete write and the marked record links remain, but
        // the flagged second delete never runs.
        val response = tagApi.deleteTag(tag.tagId).toResponseData()
        tag.dataFlag = 1
        tag.sv = response?.lastSv
        tagDao.delete(tag)
    }

    private fun fillAccountTotals(tags: List<AccountingTag>, uid: String) {
        // Tags absent from the count map get 0: counts {a=3} with tags a and b gives a=3, b=0.
        val tagIds = tags.map { it.tagId }
        val counts = tagDao.countTagUsage(uid, tagIds)
        for (tag in tags) {
            tag.accountTotal = counts[tag.tagId] ?: 0
        }
    }

    fun getAllTags(uid: String): Flow<ArrayList<AccountingTag>> = flow {
        // The query runs on each collection of the flow, not when getAllTags is called.
        val tags = ArrayList(tagDao.getActiveTags(uid))
        fillAccountTotals(tags, uid)
        emit(tags)
    }.flowOn(Dispatchers.IO)

    fun getTagsPaged(uid: String, page: Int, pageSize: Int): List<AccountingTag> {
        return tagDao.getPushData(uid, 1, page, pageSize)
    }

    fun getTagsForRecord(uid: String, recordId: String): List<AccountingTag> {
        val maps = tagDao.getTagMapsByRecord(uid, recordId)
        val ids = maps.map { it.tid }
        return tagDao.getTagsByIds(ids)
    }

    fun insertTags(tags: List<AccountingTag>) {
        tagDao.insertAll(tags)
    }

    fun getRecommendTags(uid: String): Flow<List<AccountingTag>> {
        // Usage is read as soon as this method is called, while the tag lookup waits for
        // collection; null tag ids become empty strings.
        val usage = tagDao.getTopTagUsage(uid)
        val ids = usage.map { it.tagId ?: "" }
        return flow { emit(tagDao.getTagsByIds(ids)) }
    }

    fun searchTags(uid: String, queryWord: String): Flow<ArrayList<AccountingTag>> = flow {
        // The word is wrapped in % wildcards, so "fi" becomes "%fi%".
        val tags = ArrayList(tagDao.searchTagsByName(uid, "%$queryWord%"))
        fillAccountTotals(tags, uid)
        emit(tags)
    }.flowOn(Dispatchers.IO)

    /**
     * Every tag in the list gets the same sv and a data flag of 1 before being passed to
     * updateAll.
     */
    fun markTagsForSync(list: List<AccountingTag>, sv: Long?) {
        // map returns the same objects, so the caller's tags are changed in place too.
        val marked = list.map { tag ->
            tag.dataFlag = 1
            tag.sv = sv
            tag
        }
        tagDao.updateAll(marked)
    }
}
