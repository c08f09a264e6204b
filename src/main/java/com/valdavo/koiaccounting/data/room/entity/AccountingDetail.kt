/*
 * Defines the Room table row for one accounting record, with a unique index on recordId plus uid.
 * It is also a Gson model, where fields marked Expose map to snake_case keys, and a Parcelable.
 * Equality and hashing look only at recordId. writeToParcel and CREATOR must keep the same field
 * order. A nullable Long is sent as an int flag, 1 or 0, followed by the value only when the flag
 * is 1.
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
import androidx.room.PrimaryKey

@Keep
@Entity(indices = [Index(value = ["recordId", "uid"], unique = true)])
class AccountingDetail(

	@Expose
	@SerializedName("record_id")
	var recordId: String,
	@Expose
	var uid: String,
	@Expose
	var amount: Double,
	@Expose
	var date: String? = null,
	@Expose
	var remark: String? = null,
	@Expose
	var cid: String,
	@Expose
	@SerializedName("book_id")
	var bookId: String,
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
	var sv: Long? = null,
	var dataFlag: Int = 0,
	@PrimaryKey(autoGenerate = true) var id: Long? = null,
): Parcelable {
	/**
	 * Only recordId decides equality, so rows with the same recordId and different uid compare
	 * equal, and they collapse to one entry in a HashSet or map key.
	 */
	override fun equals(other: Any?) : Boolean {
		if(this===other){
			return true
		}
		if(AccountingDetail::class.java != other?.javaClass){
			return false
		}else{
			return recordId.equals((other as AccountingDetail).recordId)
		}
	}

	override fun hashCode(): Int {
		return recordId.hashCode()
	}

	/**
	 * Stamps updateTime with the current time and sets dataFlag to 3. It returns the same
	 * instance, so calls can be chained.
	 */
	fun markUpdate() : AccountingDetail {
		updateTime = Date().formatIsoDateTime()
		dataFlag = 3
		return this
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(recordId)
		parcel.writeString(uid)
		parcel.writeDouble(amount)
		parcel.writeString(date)
		parcel.writeString(remark)
		parcel.writeString(cid)
		parcel.writeString(bookId)
		parcel.writeString(createTime)
		parcel.writeString(updateTime)
		parcel.writeInt(isDel)
		// Writes a presence flag before the Long: 1 then the value, or 0 alone. The read at 115
		// depends on this layout.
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
	 * Reads fields in exactly the order writeToParcel wrote them. The non-null Strings use !!, so
	 * a null there, or a shifted order, throws while reading.
	 */
	companion object CREATOR : Parcelable.Creator<AccountingDetail> {
		override fun createFromParcel(parcel: Parcel): AccountingDetail {
			return AccountingDetail(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readDouble(),
				parcel.readString(),
				parcel.readString(),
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

		override fun newArray(size: Int): Array<AccountingDetail?> {
			return arrayOfNulls(size)
		}

	}

	/**
	 * dataFlag and id are left out of this text.
	 */
	override fun toString(): String {
		return "AccountingDetail(recordId='$recordId', uid='$uid', amount=$amount, date=$date, remark=$remark, cid='$cid', bookId='$bookId', createTime=$createTime, updateTime=$updateTime, isDel=$isDel, sv=$sv)"
	}
}
