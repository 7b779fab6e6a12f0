package com.tormevia.nmg.model

data class UserInfo(val user_id: String, val nmg_id: String?, val nickname: String?, val avatar: String?)

/**
 * status 1 means the device's user id was made or found.
 */
data class UserIdInfo(val status: Int, val user_id: Int)
