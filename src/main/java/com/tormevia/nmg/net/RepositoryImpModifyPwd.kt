/*
 * Password change: passes the access token, user id, old and new password to api.changePassword in
 * that order.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.modifyPwd(accessToken: String, userId: String,
                      oldPwd: String, newPwd: String
)
        : StatusResult {
    return  RetrofitClient.api.changePassword(accessToken, userId, oldPwd, newPwd)
}
