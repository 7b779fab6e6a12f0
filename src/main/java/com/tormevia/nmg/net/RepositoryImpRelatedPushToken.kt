package com.tormevia.nmg.net

import com.tormevia.nmg.model.StatusResult

/**
 * 初始化 设备信息
 */
suspend fun RepositoryImp.relatedPushToken(deviceToken : String,pushToken : String) :StatusResult{
    // This links the push token to the device token through sendInit.
    return RetrofitClient.api.sendInit(deviceToken,pushToken)
}
