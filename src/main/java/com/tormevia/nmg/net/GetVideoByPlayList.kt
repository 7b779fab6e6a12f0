/*
 * Loads one page of a playlist's videos starting at offset, with the same token check and refresh
 * as the other loaders before it picks the authenticated or anonymous endpoint.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData

suspend fun RepositoryImp.getVideoByPlayList(offset: Int, playlistId: Int): ResponseData<List<VideoData>> {
    if (NmgApplication.instance.preferences.accessToken != null && NmgApplication.instance.preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.instance.preferences.expiredIn < System.currentTimeMillis() / 1000) {
            // This runs only when the stored expiry, in epoch seconds, is earlier than now; the
            // refreshed token and expiry then replace the stored ones.
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.instance.preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.instance.preferences.refreshToken!!
            )
            NmgApplication.instance.preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.instance.preferences.expiredIn = refresh.expires_in
        }
        // offset and playlistId are passed on unchanged, and the last argument is fixed at 20 in
        // both branches.
        return RetrofitClient.api.getPlaylistVideosWithAuth(
            offset,
            playlistId,
            NmgApplication.instance.preferences.accessToken!!,
            RetrofitClient.deviceToken,
            20
        )
    }
    return RetrofitClient.api.getPlaylistVideos(offset, playlistId, RetrofitClient.deviceToken, 20)
}
