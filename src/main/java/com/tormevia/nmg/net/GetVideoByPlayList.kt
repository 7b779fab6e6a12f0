package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData

suspend fun getVideoByPlayList(offset: Int, playlistId: Int): ResponseData<List<VideoData>> {
    // A null or empty stored token uses the anonymous call below.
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
        // Reads the token after any refresh.
        return RetrofitClient.api.getPlaylistVideosAuth(
            offset,
            playlistId,
            NmgApplication.getInstance2().preferences.accessToken!!,
            RetrofitClient.deviceToken,
            20
        )
    }
    return RetrofitClient.api.getPlaylistVideos(offset, playlistId, RetrofitClient.deviceToken, 20)
}
