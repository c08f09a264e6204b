/*
 * Defines the Room row for an income or expense category, which can sit under a parent category
 * through parentId. Its @Ignore fields carry picker UI state: selection, sub-category list, the
 * chosen sub-category and its on-screen rect. Equality and hashCode use only cid, although the
 * table's unique key is cid, uid and bookId. markUpdate and markDelete record changes in dataFlag,
 * using the codes listed beside that field, and stamp updateTime. update copies another row's data
 * onto this one. The companion builds placeholder items, and isSettingName and isAddSubName
 * recognize them later by name alone.
 */
package com.valdavo.koiaccounting.data.room.entity

import android.graphics.Rect
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import assets.toAssetIconUri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import app.common.formatIsoDateTime

@Entity(indices = [Index(value = ["cid", "uid", "bookId"], unique = true)])
@Parcelize
class AccountingCategory(
    @Expose
    var cid: String,
    @Expose
    var name: String,
    @Expose
    var type: String,
    @Expose
    @SerializedName("emoji_icon")
    var emojiIcon: String,
    @Expose
    @SerializedName("icon")
    var icon: String? = "",
    @Expose
    @SerializedName("order_id")
    var orderId: Int,
    @Expose
    @SerializedName("book_id")
    var bookId: String,
    @Expose
    var uid: String,
    @Expose
    @SerializedName("parent_id")
    var parentId: String? = null,
    @Expose
    @SerializedName("create_time")
    var createTime: String? = null,
    @Expose
    @SerializedName("update_time")
    var updateTime: String? = null,
    @Expose
    @SerializedName("is_del")
    var isDel: Int = 0,
    var sv: Long? = null,
    var dataFlag: Int = 0, // 0=初始化默认值 3=更新  4=需要删除
    @PrimaryKey(true)
    var id: Long? = null
) : Parcelable {


    /**
     * 是否选中
     */
    @Ignore
    var isSelected: Boolean = false

    /**
     * 是否已经添加记录
     */
    @Ignore
    var hasRecord: Boolean = false

    /**
     * 是否有子类
     */
    @Ignore
    var hasSub: Boolean = false


    /**
     * 选中的子类别
     */
    @Ignore
    var subCategorySelected: AccountingCategory? = null

    /**
     * 子类别列表
     */
    @Ignore
    var subCategoryList: List<AccountingCategory>? = null


    /**
     * 是否显示子类别
     */
    @Ignore
    var isShowSub = false


    /**
     * 子类别UI位置
     */
    @Ignore
    var itemRect: Rect? = null


    /**
     * Computed on each read from icon and never stored.
     */
    val assetIconUri: String
        get() = icon.toAssetIconUri()


    override fun describeContents() = 0
    /**
     * Kept consistent with equals: both depend on cid alone.
     */
    override fun hashCode(): Int {
        return cid.hashCode()
    }

    /***
     * 判断是否有父类
     */
    fun hasParent(): Boolean {
        return !parentId.isNullOrEmpty()
    }

    /**
     *  是否是子类
     */
    fun isSub() = parentId.isNullOrEmpty().not()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals an
        // AccountingCategory.
        if (other?.javaClass != javaClass) return false
        other as AccountingCategory

        // Only cid is compared. Two categories with the same cid but different books or users are
        // equal in lists and sets.
        if (cid != other.cid) return false

        return true
    }

    override fun toString(): String {
        return "AccountCategory(cid='$cid', bookId='$bookId' name='$name', type='$type', emojiIcon='$emojiIcon' orderId='$orderId' parentId='$parentId')"
    }

    /**
     * For example, name "Food" with the selected sub-category "Lunch" gives "Food-Lunch". Without
     * a selected sub-category it gives just "Food".
     */
    fun getSelectedName(): String {
        if (subCategorySelected != null) {
            return "$name-${subCategorySelected?.name ?: ""}"
        }
        return name;
    }


    /**
     * A null argument is ignored. The identity and bookkeeping fields cid, uid, sv, dataFlag and
     * id are left as they are.
     */
    fun update(category: AccountingCategory?){
        if(category==null) return;
        name = category.name
        bookId = category.bookId
        type = category.type
        parentId = category.parentId
        emojiIcon = category.emojiIcon
        icon = category.icon
        createTime = category.createTime
        updateTime = category.updateTime
        orderId = category.orderId
        isDel = category.isDel
    }

    /**
     * Sets dataFlag to 4 and isDel to 1 together, so both the sync flag and the soft-delete column
     * reflect the deletion.
     */
    fun markDelete(date: java.util.Date = java.util.Date()): AccountingCategory {
        dataFlag = 4;
        isDel = 1
        updateTime = date.formatIsoDateTime()
        return this
    }

    /**
     * Sets dataFlag to 3 without touching isDel.
     */
    fun markUpdate(date: java.util.Date = java.util.Date()): AccountingCategory {
        dataFlag = 3;
        updateTime = date.formatIsoDateTime()
        return this;
    }


    companion object {
        const val TYPE_INCOME = "income"
        const val TYPE_EXPENSE = "expense"
        /**
         * Arguments are positional: cid "", type expense, emojiIcon "", orderId 0, bookId "", uid
         * "", null parentId and timestamps, isDel 0, null sv, dataFlag 0, and null id, so Room
         * would generate the id on insert.
         */
        fun create(name: String, icon: String = ""): AccountingCategory {
            return AccountingCategory(
                "", name, TYPE_EXPENSE, "", icon, 0, "",
                "", null, null, null, 0, null, 0, null
            )
        }

        /**
         * This placeholder is identified later only by its name, through isAddSubName.
         */
        fun createAddSub(): AccountingCategory {
            return AccountingCategory(
                "", "添加子类", TYPE_EXPENSE, "", "", 0, "",
                "", null, null, null, 0, null, 0, null
            )
        }

        fun createSetting(): AccountingCategory {
            return AccountingCategory(
                "", "设置", TYPE_EXPENSE, "", "", 0, "",
                "", null, null, null, 0, null, 0, null
            )
        }

        /**
         * Any type other than the two constants returns an empty string.
         */
        fun getCategoryTypeText(type: String): String {
            if (TYPE_EXPENSE == type) {
                return "支出"
            }

            if (TYPE_INCOME == type) {
                return "收入"
            }
            return "";
        }
    }

    /**
     * Matches the exact name set by createSetting.
     */
    fun isSettingName(): Boolean {
        return "设置" == name
    }

    fun isAddSubName(): Boolean {
        return "添加子类" == name
    }
}
