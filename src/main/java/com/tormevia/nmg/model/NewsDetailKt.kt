/*
 * NewsDetail helpers: its AOL video id, whether that id is non-empty, and its sharing title.
 */
@file:JvmName("NewsDetailKt")

package com.tormevia.nmg.model

fun NewsDetail.AOLVideoID(): String? {
    return aol_video?.video_id
}

fun NewsDetail.hasAOLVideo(): Boolean {
    return !aol_video?.video_id.isNullOrEmpty()
}

fun NewsDetail.titleForSharing(): String? {
    return share_title
}
