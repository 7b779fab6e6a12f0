package com.tormevia.nmg.viewmodel

import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getVideos

/**
 * Home tab backed by the video endpoint. Ads are marked by item_type here, not by type as in the
 * news tab.
 */
class VideoViewModel : HomeTabViewModel<VideoData>() {

    val repository = RepositoryImp()

    // page is the category id; offset counts the items already loaded.
    override suspend fun fetchPage(filterId: Int, offset: Int): ResponseData<List<VideoData>> =
        repository.getVideos(filterId, offset)

    // Counts the items that are not ads.
    override suspend fun countItems(items: List<VideoData>): Int {
        // A null item_type counts as non-ad and an empty list gives 0. The list itself is not
        // modified.
        return items.filter { it.item_type != "ad" }.size
    }
}
