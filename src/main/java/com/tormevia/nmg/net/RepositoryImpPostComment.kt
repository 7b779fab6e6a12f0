/*
 * Posts a comment, reading both tokens from app-wide state rather than taking them from the
 * caller.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.StatusResult

/**
 * 发表评论
 */
suspend fun RepositoryImp.postComment(detailId: String, msg: String, type: String): StatusResult {
    // Throws NullPointerException if no access token is stored, so call this only after login.
    val accessToken = NmgApplication.instance.preferences.accessToken!!
    val deviceToken = RetrofitClient.deviceToken
    return RetrofitClient.api.postComment(detailId, accessToken, deviceToken, msg, type)
}
