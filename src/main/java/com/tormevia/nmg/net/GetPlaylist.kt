package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.PlayListWrapper

suspend fun getPlayList() : PlayListWrapper {
    // Signed-in path only when a non-empty token is stored; a null or empty token falls through to
    // the anonymous call below.
    if (NmgApplication.getInstance2().preferences.accessToken != null && NmgApplication.getInstance2().preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.getInstance2().preferences.expiresAt < System.currentTimeMillis() / 1000) {
            // Throws if no refresh token is stored, even though an access token exists.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.getInstance2().preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.getInstance2().preferences.refreshToken!!
            )
            // The stored token carries the "Bearer " prefix, so later calls pass it unchanged.
            NmgApplication.getInstance2().preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.getInstance2().preferences.expiresIn = refresh.expires_in
        }
        // Re-reads the token so a refresh just done is used.
        return RetrofitClient.api.getPlaylistAuth(
            NmgApplication.getInstance2().preferences.accessToken!!,
            RetrofitClient.deviceToken
        )
    }
    return RetrofitClient.api.getPlaylist(RetrofitClient.deviceToken)
}
