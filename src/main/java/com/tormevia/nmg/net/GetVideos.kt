/*
 * Loads a filtered list of videos from an offset, refreshing an expired stored token before the
 * authenticated call and using the anonymous call when no token is stored.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData

suspend fun RepositoryImp.getVideos(filterId: Int, offset: Int) : ResponseData<List<VideoData>> {
    if (NmgApplication.instance.preferences.accessToken != null && NmgApplication.instance.preferences.accessToken!!.isNotEmpty()) {
        // Refresh the access token first when it has expired
        if (NmgApplication.instance.preferences.expiredIn < System.currentTimeMillis() / 1000) {
            val refresh = RetrofitClient.api.refreshToken(
                NmgApplication.instance.preferences.accessToken!!,
                RetrofitClient.deviceToken,
                NmgApplication.instance.preferences.refreshToken!!
            )
            NmgApplication.instance.preferences.accessToken = "Bearer ${refresh.access_token}"
            NmgApplication.instance.preferences.expiredIn = refresh.expires_in
        }
        // Unlike the other loaders, neither call here sends the device token; the authenticated
        // call takes the token first, then filterId and offset.
        return RetrofitClient.api.getVideoList(NmgApplication.instance.preferences.accessToken!!,filterId,offset)
    }
    return RetrofitClient.api.getVideosByFilter(filterId, offset)
}
