/*
 * Sign-up: sends the device token, email and password to api.signUp and returns its LoginResult.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.LoginResult

/**
 * 注册账号
 */
suspend fun RepositoryImp.signup(deviceToken: String, email: String, pwd: String)
: LoginResult {
    return RetrofitClient.api.signUp(deviceToken, email, pwd)
}
