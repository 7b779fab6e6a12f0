/*
 * Wraps the app's remote API calls as suspend functions, some returning the API result directly
 * and others routed through BaseRepository's safeApiCall or safeApiCallResponse. getNews,
 * getCategories and addUserOptions share one pattern. Each reads accessToken, expiredIn and
 * refreshToken from NmgApplication preferences. If a token is stored, it is refreshed when expired
 * and written back with a "Bearer " prefix, then the authenticated endpoint is called. Otherwise
 * the plain endpoint is used. Methods that take tokens as parameters leave stored preferences
 * untouched, while the two login overloads supply RetrofitClient.deviceToken themselves.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.DetailData
import com.tormevia.nmg.model.FavorBgInfo
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.StatusResult
import com.tormevia.nmg.model.UserIdInfo

class RepositoryImp : BaseRepository() {
    suspend fun getInitInfo(): InitInfo {
        return RetrofitClient.api.getInitInfo()
    }

    suspend fun getFavorOptions(): List<CategoryData> {
        return RetrofitClient.api.getFavors()
    }

    suspend fun getFavorBgInfo(): FavorBgInfo {
        return RetrofitClient.api.getFavorBackground()
    }

    /**
     * filterId and offset are passed unchanged to whichever posts endpoint is chosen, so paging
     * works the same whether or not the user is logged in.
     */
    suspend fun getNews(filterId: Int, offset: Int): ResponseData<List<NewsData>> {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        // A null or empty token means logged out, so posts come from the unauthenticated call.
        // expiredIn is compared as epoch seconds.
        return if (authorization.isNullOrEmpty()) {
            RetrofitClient.api.getPosts(filterId, offset)
        } else {
            // 授权过期时先刷新令牌
            if (pref.expiredIn < System.currentTimeMillis() / 1_000L) {
                // The refresh call sends the current stored token together with the stored refresh
                // token, and refreshToken!! throws if a token is present but no refresh token was
                // saved.
                val result: LoginResult =
                    RetrofitClient.api.refreshToken(authorization, RetrofitClient.deviceToken, pref.refreshToken!!)
                // The prefix is added here, so the stored value can be sent as the authorization
                // argument without further formatting. For example, expiredIn 1000 against a clock
                // of 1,500,000 ms (1500 s) triggers a refresh, and the response's expires_in
                // replaces it.
                pref.accessToken = "Bearer ${result.access_token}"
                pref.expiredIn = result.expires_in
            }
            RetrofitClient.api.getPostsWithAuth(pref.accessToken!!, filterId, offset)
        }
    }

    suspend fun getHotArticles(): List<HotArticle> {
        return RetrofitClient.api.getPopularPosts()
    }

    suspend fun getDetail(detailId: String): DetailData {
        return RetrofitClient.api.getPostDetail(detailId)
    }

    /**
     * Unlike getDetail, this sends a category alongside the id and returns NewsDetail instead of
     * DetailData.
     */
    suspend fun getDetailAddCate(detailId: String, category: Int): NewsDetail {
        return RetrofitClient.api.getNewsDetail(detailId, category)
    }

    suspend fun getHotKeywords(): List<HotKeyword> {
        return RetrofitClient.api.getPopularKeywords()
    }

    suspend fun getNextPostIds(detailId: String): List<Int> {
        return RetrofitClient.api.getNearPostIds(detailId)
    }

    /**
     * Same lookup as the one-argument overload, but filterId selects the filtered endpoint.
     */
    suspend fun getNextPostIds(detailId: String, filterId: Int): List<Int> {
        return RetrofitClient.api.getNearPostIdsFiltered(detailId, filterId)
    }

    suspend fun uploadAvator(userId:String, avator: String) : StatusResult {
        // Throws a NullPointerException when accessToken is unset, so a token must be stored
        // before either upload runs.
        return RetrofitClient.api.updateAvatar(NmgApplication.instance.preferences.accessToken!!, userId, RetrofitClient.deviceToken, avator)
    }

    suspend fun uploadProfile(userId:String, nickName: String) : StatusResult {
        return RetrofitClient.api.updateProfile(NmgApplication.instance.preferences.accessToken!!, userId, RetrofitClient.deviceToken, nickName)
    }

    /**
     * Tokens come from the caller rather than preferences. Note that the API call takes detailId
     * before deviceToken, the reverse of this parameter order.
     */
    suspend fun delBookMark(
        accessToken: String,
        deviceToken: String,
        detailId: String,
        itemType: String
    ): StatusResult = safeApiCall {
        RetrofitClient.api.removeBookmark(accessToken, detailId, deviceToken, itemType)
    }

    suspend fun getAdData(section: String): AdData = safeApiCall { RetrofitClient.api.getBottomStickyAd(section) }

    /**
     * Follows the same refresh-then-call flow as getNews, but the result is produced inside
     * safeApiCallResponse, so it passes through that wrapper.
     */
    suspend fun getCategories(): ResponseData<List<CategoryData>> = safeApiCallResponse {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh an expired access token before calling the authenticated endpoint
            if (pref.expiredIn < System.currentTimeMillis() / 1000) {
                val info = RetrofitClient.api.refreshToken(
                    authorization,
                    RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                pref.accessToken = "Bearer " + info.access_token
                pref.expiredIn = info.expires_in
            }
            // Re-read from preferences rather than using authorization, so a token refreshed just above is
            // the one sent.
            RetrofitClient.api.getCategoriesWithAuth(pref.accessToken!!)
        } else {
            RetrofitClient.api.getCategories()
        }
    }

    /**
     * Mirrors delBookMark with the same reordered arguments, calling addBookmark instead of
     * removeBookmark.
     */
    suspend fun postBookMark(
        accessToken: String,
        deviceToken: String,
        detailId: String,
        itemType: String
    ): StatusResult = safeApiCall { RetrofitClient.api.addBookmark(accessToken, detailId, deviceToken, itemType) }

    /**
     * Only forwards the caller's values, so unlike the inline refreshes above it does not update
     * the stored accessToken or expiredIn.
     */
    suspend fun refreshToken(
        token: String,
        deviceToken: String,
        refreshToken: String
    ): LoginResult = safeApiCall { RetrofitClient.api.refreshToken(token, deviceToken, refreshToken) }

    /**
     * When logged out, the favors are still sent through updateFavors, keyed by userId and the
     * device token instead of an access token.
     */
    suspend fun addUserOptions(userId: String, favorIds: String): StatusResult = safeApiCall {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh an expired access token before calling the authenticated endpoint
            if (pref.expiredIn < System.currentTimeMillis() / 1000) {
                val info = RetrofitClient.api.refreshToken(
                    authorization,
                    RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                pref.accessToken = "Bearer " + info.access_token
                pref.expiredIn = info.expires_in
            }
            RetrofitClient.api.updateFavorsWithAuth(
                pref.accessToken!!,
                userId,
                RetrofitClient.deviceToken,
                favorIds
            )
        } else {
            RetrofitClient.api.updateFavors(userId, RetrofitClient.deviceToken, favorIds)
        }
    }

    suspend fun forgetPwd(email: String): StatusResult = safeApiCall { RetrofitClient.api.forgetPassword(email, false) }

    suspend fun generateUserId(deviceToken: String): UserIdInfo =
        safeApiCall { RetrofitClient.api.getUserId(deviceToken = deviceToken) }

    suspend fun getBookMarkList(
        accessToken: String, offset: Int, limit: Int
    ): ResponseData<List<MixtureData>> = safeApiCallResponse { RetrofitClient.api.getBookmarks(accessToken, offset, limit) }

    suspend fun getComments(
        detailId: String, type: String
    ): ResponseData<List<CommentInfo>> = safeApiCallResponse {
        // Requests offset 0 with Int.MAX_VALUE as the limit, so one call asks for every comment
        // instead of paging through them.
        RetrofitClient.api.getComments(detailId, 0, Int.MAX_VALUE, type)
    }

    /**
     * Login forms that fill in this device's token.
     */
    suspend fun loginWithEmail(email: String, pwd: String): LoginResult =
        loginWithEmail(RetrofitClient.deviceToken, email, pwd)

    /**
     * The social provider type and its token follow the device token in the forwarded call,
     * matching loginWithEmail's shape.
     */
    suspend fun loginWithSocial(type: String, socialToken: String): LoginResult =
        loginWithSocial(RetrofitClient.deviceToken, type, socialToken)
}
