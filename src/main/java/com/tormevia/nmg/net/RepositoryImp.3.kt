package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.DetailData
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.StatusResult
import com.tormevia.nmg.model.UserIdInfo
import com.tormevia.nmg.model.UserInfo

class RepositoryImp : BaseRepository() {
    suspend fun delBookMark(
        accessToken: String,
        deviceToken: String,
        detailId: String,
        itemType: String
    ): StatusResult = safeApiCall {
        // The API takes detailId before deviceToken, unlike this method's parameter order.
        RetrofitClient.api.deleteBookmark(accessToken, detailId, deviceToken, itemType)
    }

    suspend fun getAdData(section: String): AdData = safeApiCall { RetrofitClient.api.getAdData(section) }


    suspend fun getCategories(): ResponseData<List<CategoryData>> = safeApiCallResponse {
        val pref = NmgApplication.getInstance2().getPreferences()
        val str = pref.getAccessToken()
        // With no stored access token the public endpoint is used, and no refresh is attempted.
        if (!str.isNullOrEmpty()) {
            // Refresh an expired access token before calling the authenticated endpoint
            if (pref.getExpiresAt() < System.currentTimeMillis() / 1000) {
                // The stored refresh token must be present here, or the non-null assertion throws.
                val info = RetrofitClient.api.refreshToken(
                    str,
                    RetrofitClient.deviceToken,
                    pref.getRefreshToken()!!
                )
                // The stored token keeps the "Bearer " prefix so it can be sent as the header
                // value unchanged.
                pref.setAccessToken("Bearer " + info.access_token)
                pref.setExpiresIn(info.expires_in)
            }
            // Re-read from preferences rather than using str, so a token refreshed just above is
            // the one sent.
            RetrofitClient.api.getCategoriesWithAuth(pref.getAccessToken()!!)
        } else {
            RetrofitClient.api.getCategories()
        }
    }

    suspend fun getDetail(detailId: String): DetailData = safeApiCall { RetrofitClient.api.getDetail(detailId) }

    suspend fun getDetailAddCate(
        detailId: String, cateId: Int
    ): NewsDetail = safeApiCall { RetrofitClient.api.getDetailAddCate(detailId, cateId) }

    suspend fun getUserInfo(accessToken: String): UserInfo = safeApiCall { RetrofitClient.api.getUserInfo(accessToken) }

    suspend fun postBookMark(
        accessToken: String,
        deviceToken: String,
        detailId: String,
        itemType: String
    ): StatusResult = safeApiCall { RetrofitClient.api.postBookMark(accessToken, detailId, deviceToken, itemType) }

    suspend fun refreshToken(
        token: String,
        deviceToken: String,
        refreshToken: String
    ): LoginResult = safeApiCall { RetrofitClient.api.refreshToken(token, deviceToken, refreshToken) }

    suspend fun addUserOptions(userId: String, favorIds: String): StatusResult = safeApiCall {
        val pref = NmgApplication.getInstance2().getPreferences()
        val str = pref.getAccessToken()
        // With no stored access token the update goes through the unauthenticated endpoint.
        if (!str.isNullOrEmpty()) {
            // Refresh an expired access token before calling the authenticated endpoint
            if (pref.getExpiresAt() < System.currentTimeMillis() / 1000) {
                val info = RetrofitClient.api.refreshToken(
                    str,
                    RetrofitClient.deviceToken,
                    pref.getRefreshToken()!!
                )
                pref.setAccessToken("Bearer " + info.access_token)
                pref.setExpiresIn(info.expires_in)
            }
            // The logged-in path and the anonymous path below both send the device token with the
            // favor ids.
            RetrofitClient.api.updateFavorsWithAuth(
                pref.getAccessToken()!!,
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
        // Offset 0 with limit Int.MAX_VALUE asks for every comment in a single page.
        RetrofitClient.api.getComments(detailId, 0, Int.MAX_VALUE, type)
    }
}
