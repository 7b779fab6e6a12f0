package com.tormevia.nmg.net

import com.tormevia.nmg.model.StatusResult

/**
 * 收藏
 */
suspend fun postBookMark(deviceToken: String, accessToken: String,
                         detailId: String, itemType: String): StatusResult {
    // api.addBookmark takes the access token first, so the arguments are reordered here.
    return RetrofitClient.api.addBookmark(accessToken, detailId, deviceToken, itemType)
}
