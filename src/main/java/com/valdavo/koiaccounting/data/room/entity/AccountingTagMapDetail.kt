/*
 * Defines the Room row linking a record to a tag, unique per tid, recordId and uid. markDelete
 * marks the link deleted and stamps updateTime, leaving the row in place. It is not Parcelable,
 * and only isDel has a Gson key name.
 */
package com.valdavo.koiaccounting.data.room.entity

import app.common.formatIsoDateTime
import androidx.room.Index
import com.google.gson.annotations.SerializedName
import java.util.Date
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(indices = [Index(value = ["tid", "recordId", "uid"], unique = true)])
class AccountingTagMapDetail(
	var uid: String,
	var recordId: String,
	var tid: String,
	var createTime: String? = null,
	var updateTime: String? = null,
	@SerializedName("is_del")
	var isDel: Int = 0,
	var sv: Long? = null,
	var dataFlag: Int = 0,
	@PrimaryKey(autoGenerate = true) var id: Long? = null
) {
	fun markDelete() : AccountingTagMapDetail{
		isDel = 1
		updateTime = Date().formatIsoDateTime()
		return this
	}
}
