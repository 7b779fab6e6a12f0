/*
 * Carries push-reminder settings: article and day frequencies plus an optional title and
 * description. Being Parcelable lets the settings travel inside Bundles or Intents.
 */
package com.tormevia.nmg.model

import android.os.Parcel
import android.os.Parcelable

data class PushReminder(val frequency_articles: Long, val frequency_days: Long, val reminder_description: String?, val reminder_title: String?) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them: two longs, then two strings.
     * Changing the order on one side only would corrupt the values.
     */
    constructor(parcel: Parcel) : this(
          parcel.readLong(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(frequency_articles)
        parcel.writeLong(frequency_days)
        parcel.writeString(reminder_description)
        parcel.writeString(reminder_title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushReminder> {
        override fun createFromParcel(parcel: Parcel): PushReminder {
            return PushReminder(parcel)
        }

        override fun newArray(size: Int): Array<PushReminder?> {
            return arrayOfNulls(size)
        }
    }


}
