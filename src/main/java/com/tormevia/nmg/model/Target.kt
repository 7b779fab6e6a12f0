/*
 * Parcelable key-value pair, written and read as two strings in the same order.
 */
package com.tormevia.nmg.model

import android.os.Parcel
import android.os.Parcelable

data class Target(val key: String, val value: String) : Parcelable {
    /**
     * The !! assertions throw if the parcel holds a null string, so both fields must be written
     * non-null.
     */
    constructor(parcel: Parcel) : this(
          parcel.readString()!!,
          parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Target> {
        override fun createFromParcel(parcel: Parcel): Target {
            return Target(parcel)
        }

        override fun newArray(size: Int): Array<Target?> {
            return arrayOfNulls(size)
        }
    }


}
