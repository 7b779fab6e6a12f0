/*
 * Loads the playlist, using the authenticated endpoint when a non-empty access token is stored and
 * the anonymous one otherwise; the device token is sent in both cases.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.PlayListWrapper

suspend fun RepositoryImp.getPlayList() : PlayListWrapper {
    if (NmgApplication.instance.preferences.accessToken != null && NmgApplication.instance.preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.instance.preferences.expiredIn < System.currentTimeMillis() / 1000) {
            // expiredIn is compared in epoch seconds here; if no refresh token is stored, the !!
            // throws.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.instance.preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.instance.preferences.refreshToken!!
            )
            // The token is saved with the Bearer prefix, and later calls and refreshes pass it
            // unchanged.
            NmgApplication.instance.preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.instance.preferences.expiredIn = refresh.expires_in
        }
        return RetrofitClient.api.getPlaylistAuth(
            NmgApplication.instance.preferences.accessToken!!,
            RetrofitClient.deviceToken
        )
    }
    return RetrofitClient.api.getPlaylist(RetrofitClient.deviceToken)
}
