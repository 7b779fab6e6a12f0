/*
 * Represents one news feed entry whose bookmark flag is private and changed only through the
 * methods below.
 */
package com.tormevia.nmg.model

import com.google.android.gms.ads.admanager.AdManagerAdView

data class NewsData(
    val type: String,
    val id: Int,
    val post_id: Int,
    val title: String,
    val website: String,
    val author: String,
    val cover: String,
    val published_time: String,
    val category: List<CategoryData>,
    val tags: List<CategoryData>,
    private var bookmark: Int,
    val thumbnail: String,
    val targets: List<Target>,
    val width: Int,
    val height: Int,
    val universal_url: String,
    @Transient
    var publisherAdView: AdManagerAdView?,
    var aol_video: AOLVideo?,
    var share_title: String?
){
    fun bookmark(){
        bookmark = 1
    }

    /**
     * Any nonzero value, not only 1, counts as bookmarked.
     */
    fun isBookmarked(): Boolean{
        return bookmark != 0
    }

    fun unBookmark(){
        bookmark = 0
    }
}
