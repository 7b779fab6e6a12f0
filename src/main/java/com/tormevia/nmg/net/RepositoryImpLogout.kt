/*
 * Logout: sends the access, device and refresh tokens to api.logout and returns its StatusResult.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.logout(accessToken: String, deviceToken: String, refreshToken: String): StatusResult {
    return  RetrofitClient.api.logout(accessToken, deviceToken, refreshToken)
}
