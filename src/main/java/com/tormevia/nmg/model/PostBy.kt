/*
 * Identifies a posting user by id, nickname and profile picture.
 */
package com.tormevia.nmg.model

data class PostBy (
        val userId: Int,
        val nickname: String,
        val profile_picture: String
)
