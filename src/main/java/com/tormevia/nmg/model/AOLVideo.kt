/*
 * Size and thumbnails of one video, read by its extension functions.
 */
package com.tormevia.nmg.model

data class AOLVideo(
    val video_id: String?,
    val width: Int,
    val height: Int,
    val uploadedThumbnail: String?,
    val defaultThumbnail: String
)
