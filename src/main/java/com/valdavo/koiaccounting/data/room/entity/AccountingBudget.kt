/*
 * Defines the Room row for a budget. Gson serializes it using snake_case keys, and Android
 * components pass it to each other as a Parcelable. The unique index on budgetId, uid and bookId
 * allows one row per budget per user and book, and Room auto-generates id. Deletion is soft:
 * markDelete flags the row and stamps updateTime instead of removing it. The @Ignore fields hold
 * values computed for display and are not table columns.
 */
package com.valdavo.koiaccounting.data.room.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import util.GsonProvider
import app.common.formatIsoDateTime

@Entity(indices = [Index(value = ["budgetId", "uid", "bookId"], unique = true)])
@Parcelize
class AccountingBudget(
    @Expose
    var amount: Double,
    @Expose
    @SerializedName("budget_id")
    var budgetId: String = "",
    @Expose
    var cid: String = "",
    @Expose
    @SerializedName("book_id")
    var bookId: String = "",
    @Expose
    var uid: String = "",
    @Expose
    @SerializedName("is_total")
    var isTotal: Int = 1,
    @Expose
    @SerializedName("create_time")
    var createTime: String? = null,
    @Expose
    @SerializedName("update_time")
    var updateTime: String? = null,
    @Expose
    @SerializedName("is_del")
    var isDel: Int = 0,

    @Expose
    @SerializedName("sv")
    var sv: Long? = 0L,
    @PrimaryKey(true)
    var id: Long? = null,
) : Parcelable {


    @Ignore
    var expenseAmount: Double = 0.0


    @Ignore
    var percentBudget: Float = 0f

    /**
     * 剩余预算金额
     */
    @Ignore
    var remainingBudgetAmount: Double = 0.0


    @Ignore
    var categoryName: String = ""


    @Ignore
    var categoryId: String = ""


    @Ignore
    var icon: String = ""

    override fun describeContents() = 0


    fun isEmptyData(): Boolean {
        // True when any part of the unique key is blank. For example, a budget still holding the
        // default budgetId "" counts as empty even with uid and bookId set.
        return budgetId.isBlank() || uid.isBlank() || bookId.isBlank();
    }

    /**
     * Sets isDel to 1 and updates the timestamp, then returns this so calls can be chained.
     */
    fun markDelete(date: java.util.Date = java.util.Date()): AccountingBudget {
        isDel = 1
        updateTime = date.formatIsoDateTime()
        return this
    }

    fun markUpdate(date: java.util.Date = java.util.Date()): AccountingBudget {
        updateTime = date.formatIsoDateTime()
        return this
    }


    fun toJson(): String {

        // Uses the shared Gson instance. Which fields appear depends on how that instance treats
        // @Expose.
        return GsonProvider.gson().toJson(this);
    }
}
