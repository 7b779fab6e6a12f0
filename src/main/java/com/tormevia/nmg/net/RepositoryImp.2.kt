package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.StatusResult

class RepositoryImp {

    suspend fun uploadAvator(userId:String, avator: String) : StatusResult {
        // Throws a NullPointerException when accessToken2 is unset, so a token must be stored
        // before either upload runs.
        return RetrofitClient.reqApi.updateAvatar(NmgApplication.instance.preferences.accessToken2!!, userId, RetrofitClient.deviceToken, avator)
    }

    suspend fun uploadProfile(userId:String, nickName: String) : StatusResult {
        return RetrofitClient.reqApi.updateProfile(NmgApplication.instance.preferences.accessToken2!!, userId, RetrofitClient.deviceToken, nickName)
    }
}
