/*
 * NewsData helpers for its AOL video, its display image and its sharing title.
 */
@file:JvmName("NewsDataKt")

package com.tormevia.nmg.model

fun NewsData.hasAOLVideo(): Boolean {
    return !aol_video?.video_id.isNullOrEmpty()
}

fun NewsData.mainImage(): String? {
    var image: String? = null
    if (hasAOLVideo()) {
        image = aol_video!!.thumbnail()
    }
    // The cover is used when there is no video id or the video's thumbnail is empty.
    if (image.isNullOrEmpty()) {
        return cover
    }
    return image
}

fun NewsData.titleForSharing(): String? {
    return share_title
}
