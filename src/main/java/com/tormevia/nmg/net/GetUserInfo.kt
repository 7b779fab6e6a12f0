/*
 * Loads a user's profile with the stored access token and the device token.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.UserInfo

suspend fun RepositoryImp.getUserInfo(userId: String) : UserInfo {
    // Throws if no token is stored; this call never checks expiry or refreshes the token.
    val token = NmgApplication.instance.preferences.accessToken!!
    return RetrofitClient.api.getUserProfile(token,userId ,RetrofitClient.deviceToken)
}
