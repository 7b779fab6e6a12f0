/*
 * Carries the access and refresh tokens, their lifetime and any error data.
 */
package com.tormevia.nmg.model

data class LoginResult(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Int,
    val error: ErrorData
)
