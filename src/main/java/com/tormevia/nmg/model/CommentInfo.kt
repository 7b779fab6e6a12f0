/*
 * One comment as served: its text, creation time and poster.
 */
package com.tormevia.nmg.model

data class CommentInfo(val message: String, val created_at: String, val post_by: PostBy)
