package com.tormevia.nmg.net

import com.tormevia.nmg.model.LoginResult

suspend fun refreshToken(accessToken: String, refreshToken: String, deviceToken: String)
    : LoginResult {
    // api.refreshToken wants the device token second, unlike this function's parameter order.
    return RetrofitClient.api.refreshToken(accessToken, deviceToken, refreshToken)
}
