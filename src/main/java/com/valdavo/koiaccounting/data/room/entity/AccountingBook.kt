package com.valdavo.koiaccounting.data.room.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Date
import app.common.formatIsoDateTime

/**
 * 账本信息
 */
@Entity(indices = [Index(value = ["bookId", "uid"], unique = true)])
@Parcelize
class AccountingBook(
    @Expose @SerializedName("book_id") var bookId: String,
    @Expose @SerializedName("book_name") var bookName: String,
    @Expose var cover: String,
    @Expose @SerializedName("book_color") var bookColor: String = "",
    @Expose @SerializedName("book_remark") var bookRemark: String? = null,
    @Expose var uid: String,
    @Expose @SerializedName("create_time") var createTime: String? = null,
    @Expose @SerializedName("update_time") var updateTime: String? = null,
    @Expose @SerializedName("is_archive") var isArchive: Int = 0,
    @Expose @SerializedName("order_id") var orderId: Int = 0,
    @Expose @SerializedName("is_del") var isDel: Int = 0,
    var sv: Long? = null,
    //用于标记是否有本地数据改动
    var dataFlag: Int = 0,
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
) : Parcelable {

    @Ignore
    var recordCount = 0L

    @Ignore
    var isCurrentBook: Boolean = false

    companion object {

        //默认账本ID固定
        const val DEF_BOOK_ID = "koi_b_def001"

    }

    fun isDefBook() = bookId == DEF_BOOK_ID

    /**
     * Equality ignores uid and id, so two books with the same bookId but different uid compare
     * equal. hashCode also uses only bookId, which keeps the two consistent in hash-based
     * collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AccountingBook

        return bookId == other.bookId
    }

    override fun hashCode(): Int {
        return bookId.hashCode()
    }

    /**
     * The timestamp is stored as a formatted ISO date-time string rather than a Date.
     */
    fun markUpdate(date: Date = Date()): AccountingBook {
        updateTime = date.formatIsoDateTime()
        dataFlag = 0
        return this
    }

    /**
     * The row is not removed. isDel = 1 marks it as deleted, and the AccountDetailView filter on
     * isDel applies only to details, not to books.
     */
    fun markDelete(date: Date = Date()): AccountingBook {
        updateTime = date.formatIsoDateTime()
        dataFlag = 0
        isDel = 1
        return this
    }

    override fun toString(): String {
        return "AccountingBook(bookId='$bookId', bookName='$bookName', cover='$cover', bookColor='$bookColor', uid='$uid', createTime=$createTime, updateTime=$updateTime, isDel=$isDel, sv=$sv)"
    }

    /**
     * Calling markUpdate refreshes updateTime and dataFlag, so archiving is recorded as a normal
     * update.
     */
    fun archive():AccountingBook{
        isArchive = 1
        markUpdate()
        return this;
    }

    fun unArchive():AccountingBook{
        isArchive = 0
        markUpdate()
        return this;
    }
}
