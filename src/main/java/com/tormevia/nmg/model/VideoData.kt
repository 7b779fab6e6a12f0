/*
 * A video row or a video-list ad, parcelled as one Gson JSON string. HomeTabFragment tells ads
 * apart by item_type "ad" and keeps each ad's loaded view here so it moves between rows instead of
 * loading again.
 */
package com.tormevia.nmg.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.gson.Gson

data class VideoData(
    var bookmark: Int,
    val height: Int,
    val id: Int,
    val item_type: String?,
    val length: Int,
    val playlist_id: Int,
    val playlist_name: String?,
    val thumbnail: String?,
    val title: String,
    val totalViews: Int,
    val universal_url: String?,
    val upload_date: String?,
    val video_code: String?,
    val width: Int,
    val targets: List<Target>?,
    val description: String?,
    val website: String?,
    val category: List<CategoryData>?,
    val share_title: String?,
    val member_exclusive: Int?
) : Parcelable {
    @Transient
    var publisherAdView: AdManagerAdView? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole object goes as one JSON string; createFromParcel must read it back the same
        // way.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoData> {
        override fun createFromParcel(parcel: Parcel): VideoData =
            Gson().fromJson(parcel.readString(), VideoData::class.java)

        override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
    }
}

/**
 * Height over width, as for an AOL video; 0.0 when either is unknown.
 */
fun VideoData.aspectRatio(): Double =
    if (width <= 0 || height <= 0) 0.0 else height.toDouble() / width.toDouble()
