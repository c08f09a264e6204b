/*
 * Room database view that joins each accounting detail record with its category and book and
 * exposes the result as a Parcelable row. Besides the query columns, it carries UI-only state that
 * is not read from the view. The update methods overwrite the row in place from another row, a
 * book or a category, and toCategory and toDetail rebuild entity objects from its columns.
 */
package com.valdavo.koiaccounting.data.room.views

import android.os.Parcelable
import androidx.room.DatabaseView
import androidx.room.Ignore
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import kotlinx.parcelize.Parcelize

@Parcelize
@DatabaseView(
    viewName = "AccountDetailView",
    value = "select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.icon as categoryIcon,AccountingCategory.emojiIcon as categoryEmojiIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid and AccountingDetail.bookId = AccountingCategory.bookId join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId"
)
class AccountDetailView(
    val recordId: String,
    var amount: Double,
    var date: String,
    var dateGroupFormat: String,
    var remark: String?,
    var cid: String,
    var categoryIcon: String?,
    var categoryEmojiIcon: String?,
    var categoryName: String,
    var categoryType: String,
    var parentId: String? = null,
    var bookId: String,
    var bookName: String,
    var uid: String,
    var createTime: String? = null,
    var updateTime: String? = null,
) : Parcelable {
    @Ignore
    var isChecked: Boolean = false

    @Ignore
    var tags: List<AccountingTag>? = null

    @Ignore
    var isGroupFirst: Boolean = false

    @Ignore
    var isGroupLast: Boolean = false

    /**
     * A null or blank remark gives title = categoryName and no subtitle; remark "Lunch" gives
     * title "Lunch" and subtitle categoryName.
     */
    val subTitleText: String?
        get() = if ((remark ?: "").isBlank()) null else categoryName
    val titleText: String
        get() = if ((remark ?: "").isBlank()) categoryName else remark!!

    fun update(view: AccountDetailView?) {
        view ?: return
        amount = view.amount
        date = view.date
        dateGroupFormat = view.dateGroupFormat
        remark = view.remark
        cid = view.cid
        categoryType = view.categoryType
        categoryEmojiIcon = view.categoryEmojiIcon
        categoryIcon = view.categoryIcon
        categoryName = view.categoryName
        parentId = view.parentId
        bookId = view.bookId
        bookName = view.bookName
        uid = view.uid
        updateTime = view.updateTime
        createTime = view.createTime
    }

    fun updateBook(book: AccountingBook?) {
        book ?: return
        bookName = book.bookName
        bookId = book.bookId
    }

    fun updateCategory(category: AccountingCategory?) {
        category ?: return
        categoryEmojiIcon = category.emojiIcon
        // A null category icon is stored as an empty string.
        categoryIcon = category.icon ?: ""
        categoryName = category.name
        categoryType = category.type
        cid = category.cid
    }

    /**
     * Columns the view does not hold are filled with fixed values of 0, empty string or null.
     */
    fun toCategory(): AccountingCategory {
        return AccountingCategory(
            cid,
            categoryName,
            categoryType,
            categoryEmojiIcon ?: "",
            categoryIcon,
            0,
            "",
            uid,
            parentId,
            null,
            null,
            0
        )
    }

    fun toDetail(): AccountingDetail {
        return AccountingDetail(
            recordId,
            uid,
            amount,
            date,
            remark,
            cid,
            bookId,
            createTime,
            updateTime
        )
    }
}
