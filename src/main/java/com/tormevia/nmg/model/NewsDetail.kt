/*
 * Holds one news article's fields and builds an image album from its content blocks. Every
 * constructor field is nullable, so the no-argument constructor can leave all of them null. Within
 * this class only reloadAlbumImages fills imageList and imageCaption, so it must be rerun after
 * content changes.
 */
package com.tormevia.nmg.model

import com.google.android.gms.ads.admanager.AdManagerAdView

data class NewsDetail (
        var author: Author?,
        var bookmark: Int?,
        var category: List<CategoryData>?,
        var content: List<Content>?,
        var cover: String?,
        var id: Int?,
        var published_time: String?,
        var recommendation: List<NewsData>?,
        var summary: String?,
        var tags: List<CategoryData>?,
        var title: String?,
        var url: String?,
        var css: Css?,
        var next_post: Map<String, Int>?,
        var universal_url: String?,
        var isLoading: Boolean?,
        var related_articles_ad: AdData?,
        var post_id: Int?,
        var post_name: String?,
        var aol_video: AOLVideo?,
        val error:ErrorData?,
        var share_title: String?,
        val member_exclusive:Int?,
        val wp_cats: List<CategoryData>?,

        @Transient var publisherAdView:AdManagerAdView?
) {
    /**
     * Passes null for all 25 parameters, publisherAdView included.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)

    /** The list of image urls. */
    val imageList = ArrayList<String>()
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore both collections;
     * captions are keyed by image URL.
     */
    val imageCaption = HashMap<String, String>()

    /**
     * Clearing first lets repeated calls rebuild rather than append; null content leaves both
     * collections empty.
     */
    fun reloadAlbumImages() {
        imageList.clear()
        imageCaption.clear()
        content?.let { contents ->
            for (content in contents) {
                if (content.properties != null) {
                    // Image blocks carrying a link are skipped; a repeated URL appears twice in
                    // imageList but keeps only the last non-null caption.
                    if (content.type == "image" && content.link == null) {
                        // It's a real image
                        imageList.add(content.properties!!.url)
                        if (content.properties!!.caption != null) {
                            imageCaption[content.properties!!.url] = content.properties!!.caption!!
                        }
                    }
                }
            }
        }

    }
}
