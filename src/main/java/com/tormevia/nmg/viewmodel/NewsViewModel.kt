package com.tormevia.nmg.viewmodel

import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.RepositoryImp

/**
 * Home tab backed by the news endpoint. Paging goes through the repository, and ad entries are
 * excluded when items are counted.
 */
class NewsViewModel : HomeTabViewModel<NewsData>() {

    val repository = RepositoryImp()

    // page is the category or tag id; offset counts the items already loaded.
    override suspend fun fetchPage(filterId: Int, offset: Int): ResponseData<List<NewsData>> =
        repository.getNews(filterId, offset)

    // Counts the items that are not ads.
    override suspend fun countItems(items: List<NewsData>): Int {
        // A null type counts as non-ad. The input list is left unchanged. Example: three items
        // with one typed "ad" returns 2.
        return items.filter { it.type != "ad" }.size
    }
}
