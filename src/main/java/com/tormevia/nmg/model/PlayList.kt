/*
 * Groups a playlist's videos; getPuredVideos drops entries whose item_type is "ad", returning
 * empty when videos is null.
 */
package com.tormevia.nmg.model

data class PlayList(
        val id: Int,
        val name: String?,
        val playlist_code: String?,
        val videos: List<VideoData>? = emptyList()
) {
    fun getPuredVideos():List<VideoData>{
        return videos?.filter {
            it.item_type != "ad"
        } ?: emptyList()
    }
}
