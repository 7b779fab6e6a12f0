/*
 * Loads one video by id: with a non-empty stored access token it refreshes the token if expired
 * and uses the authenticated endpoint, and otherwise it uses the anonymous one.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.VideoData

suspend fun RepositoryImp.getVideoById(videoId: String) : VideoData {
    if (NmgApplication.instance.preferences.accessToken != null && NmgApplication.instance.preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.instance.preferences.expiredIn < System.currentTimeMillis() / 1000) {
            // The current token, which already carries its Bearer prefix, is sent with the refresh
            // token, and the refresh token must be non-null.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.instance.preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.instance.preferences.refreshToken!!
            )
            NmgApplication.instance.preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.instance.preferences.expiredIn = refresh.expires_in
        }
        // The token is read again after the possible refresh, so the new one is the one sent.
        return RetrofitClient.api.getPlaylistVideoWithAuth(  videoId,NmgApplication.instance.preferences.accessToken!!,RetrofitClient.deviceToken)
    }
    return RetrofitClient.api.getPlaylistVideo(videoId,RetrofitClient.deviceToken)
}
