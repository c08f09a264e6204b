/*
 * Wraps a possibly null Bundle as a Parcelable so fragment arguments travel as one intent extra.
 * writeToParcel stores the bundle, and CREATOR rebuilds it.
 */
package com.valdavo.router

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class FragmentArgs(val bundle: Bundle?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeBundle(bundle)
    }

    companion object CREATOR : Parcelable.Creator<FragmentArgs> {
        override fun createFromParcel(parcel: Parcel): FragmentArgs {
            // Reads with this class's loader so that custom Parcelables inside the bundle can be
            // resolved.
            return FragmentArgs(parcel.readBundle(FragmentArgs::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<FragmentArgs?> {
            return arrayOfNulls(size)
        }
    }

}
