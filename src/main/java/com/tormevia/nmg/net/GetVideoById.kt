package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.VideoData

suspend fun getVideoById(videoId: String) : VideoData {
    // A null or empty token uses the anonymous video call below.
    if (NmgApplication.getInstance2().preferences.accessToken != null && NmgApplication.getInstance2().preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.getInstance2().preferences.expiresAt < System.currentTimeMillis() / 1000) {
            // Throws if no refresh token is stored.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.getInstance2().preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.getInstance2().preferences.refreshToken!!
            )
            // Stored with the "Bearer " prefix, so it is passed as is.
            NmgApplication.getInstance2().preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.getInstance2().preferences.expiresIn = refresh.expires_in
        }
        // The video id comes first here, unlike the token-first playlist calls.
        return RetrofitClient.api.getPlaylistVideo(  videoId,NmgApplication.getInstance2().preferences.accessToken!!,RetrofitClient.deviceToken)
    }
    return RetrofitClient.api.getPlaylistVideoNoAuth(videoId,RetrofitClient.deviceToken)
}
