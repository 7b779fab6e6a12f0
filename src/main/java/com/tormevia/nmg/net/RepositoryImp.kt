package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.DetailData
import com.tormevia.nmg.model.FavorBgInfo
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.ResponseData

class RepositoryImp {
    suspend fun getInitInfo(): InitInfo {
        return RetrofitClient.api.getInitInfo()
    }

    suspend fun getFavorOptions(): List<CategoryData> {
        return RetrofitClient.api.getFavors()
    }

    suspend fun getFavorBgInfo(): FavorBgInfo {
        return RetrofitClient.api.getFavorBackground()
    }

    suspend fun getNews(filterId: Int, offset: Int): ResponseData<List<NewsData>> {
        val p = NmgApplication.getInstance2().preferences
        val authorization = p.accessToken
        // A null or empty token means logged out, so posts come from the unauthenticated call.
        // tokenExpireTime is compared as epoch seconds.
        return if (authorization.isNullOrEmpty()) {
            RetrofitClient.api.getPosts(filterId, offset)
        } else {
            // 授权过期时先刷新令牌
            if (p.tokenExpireTime < System.currentTimeMillis() / 1_000L) {
                // The old token is sent along with the refresh token. A null refresh token throws
                // here, and a failed refresh propagates before any posts are requested.
                val result: LoginResult =
                    RetrofitClient.api.refreshToken(authorization, RetrofitClient.deviceToken, p.refreshToken!!)
                p.setAuthorization("Bearer ${result.access_token}")
                p.setExpiresIn(result.expires_in)
            }
            // accessToken is read again rather than reusing authorization, so a token refreshed
            // just above is the one sent.
            RetrofitClient.api.getPostsWithAuth(p.accessToken!!, filterId, offset)
        }
    }

    suspend fun getHotArticles(): List<HotArticle> {
        return RetrofitClient.api.getPopularPosts()
    }

    suspend fun getDetail(detailId: String): DetailData {
        return RetrofitClient.api.getPostDetail(detailId)
    }

    suspend fun getDetailAddCate(detailId: String, category: Int): NewsDetail {
        return RetrofitClient.api.getNewsDetail(detailId, category)
    }

    suspend fun getHotKeywords(): List<HotKeyword> {
        return RetrofitClient.api.getHotKeywords()
    }

    suspend fun getNextPostIds(detailId: String): List<Int> {
        return RetrofitClient.api.getNearPostIds(detailId)
    }

    /**
     * This overload narrows the neighbouring post ids to one filter.
     */
    suspend fun getNextPostIds(detailId: String, filterId: Int): List<Int> {
        return RetrofitClient.api.getNearPostIdsFiltered(detailId, filterId)
    }
}
