package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData

suspend fun getVideos(filterId: Int, offset: Int) : ResponseData<List<VideoData>> {
    // A null or empty stored token uses the filter call below.
    if (NmgApplication.getInstance2().preferences.accessToken != null && NmgApplication.getInstance2().preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.getInstance2().preferences.expiresAt < System.currentTimeMillis() / 1000) {
            // Throws if no refresh token is stored.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.getInstance2().preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.getInstance2().preferences.refreshToken!!
            )
            NmgApplication.getInstance2().preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.getInstance2().preferences.expiresIn = refresh.expires_in
        }
        // Sends the access token but no device token.
        return RetrofitClient.api.getVideoList(NmgApplication.getInstance2().preferences.accessToken!!,filterId,offset)
    }
    // Sends neither an access token nor a device token.
    return RetrofitClient.api.getVideosByFilter(filterId, offset)
}
