/*
 * Social login: forwards the device token, type and social token to api.socialLogin and returns
 * its LoginResult.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.LoginResult

/**
 * 使用社交登录
 */
suspend fun RepositoryImp.loginWithSocial(deviceToken: String, type: String, socialToken: String)
    : LoginResult {
        return RetrofitClient.api.socialLogin(deviceToken, type, socialToken)
}
