/*
 * Article search: forwards the keyword and offset to api.search and returns its list response
 * unchanged.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.ResponseData

/**
 * 搜索 文章
 */
suspend fun RepositoryImp.searchArticles(keyword: String, offset: Int)
:ResponseData<List<MixtureData>> {
    return RetrofitClient.api.search(keyword, offset)
}
