/*
 * Email login: passes the device token, email and password straight to api.login and returns its
 * LoginResult.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.LoginResult

/**
 * 以邮箱登录
 */
suspend fun RepositoryImp.loginWithEmail(deviceToken: String, email: String, pwd: String)
    : LoginResult {
        return RetrofitClient.api.login(deviceToken, email, pwd)
}
