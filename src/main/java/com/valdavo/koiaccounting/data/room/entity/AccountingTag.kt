/*
 * Defines the Room table row for a tag, unique per tagId plus uid. sv and dataFlag lack Expose, so
 * Gson with an expose filter skips them. It uses the same Parcel layout as AccountingDetail, with
 * a 1 or 0 flag before each nullable Long. markDelete marks the tag deleted in place rather than
 * removing the row.
 */
package com.valdavo.koiaccounting.data.room.entity

import app.common.formatIsoDateTime
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Index
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.Date
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Keep
@Entity(indices = [Index(value = ["tagId", "uid"], unique = true)])
class AccountingTag(
	@Expose
	@SerializedName("tag_id")
	var tagId: String,
	@Expose
	var name: String,
	@Expose
	var uid: String,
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
	var dataFlag: Int = 0,
	@PrimaryKey(autoGenerate = true) var id: Long? = null,
): Parcelable {
	/**
	 * Both Ignore fields are neither stored by Room nor written to the Parcel, so after a round
	 * trip they reset to 0 and false.
	 */
	@Ignore var accountTotal = 0
	@Ignore private var isNewAdd = false

	/**
	 * Sets isDel to 1 and stamps updateTime, then returns this. dataFlag is left unchanged.
	 */
	fun markDelete() :AccountingTag{
		isDel = 1
		updateTime = Date().formatIsoDateTime()
		return this
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(tagId)
		parcel.writeString(name)
		parcel.writeString(uid)
		parcel.writeString(createTime)
		parcel.writeString(updateTime)
		parcel.writeInt(isDel)

		sv?.let {
			parcel.writeInt(1)
			parcel.writeLong(sv!!)
		}?: kotlin.run {
			parcel.writeInt(0)
		}
		parcel.writeInt(dataFlag)

		id?.let {
			parcel.writeInt(1)
			parcel.writeLong(id!!)
		}?: kotlin.run {
			parcel.writeInt(0)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Reads in the same order as writeToParcel. The three leading Strings use !!, so a null one
	 * throws.
	 */
	companion object CREATOR : Parcelable.Creator<AccountingTag> {
		override fun createFromParcel(parcel: Parcel): AccountingTag {
			return AccountingTag(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt().let {
					if (it == 0) null else parcel.readLong()
				},
				parcel.readInt(),
				parcel.readInt().let {
					if (it != 0) parcel.readLong() else null
				},
			)
		}

		override fun newArray(size: Int): Array<AccountingTag?> {
			return arrayOfNulls(size)
		}

		/**
		 * Builds a tag with an empty tagId, and uid defaults to empty too. id stays null, so Room
		 * generates the key on insert.
		 */
		fun create(name: String, uid: String = "") : AccountingTag{
			return AccountingTag(
				tagId = "",
				name = name,
				uid = uid
			)
		}
	}

}
