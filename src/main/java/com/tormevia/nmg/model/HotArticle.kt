/*
 * Holds one trending article's id, title and publication time string.
 */
package com.tormevia.nmg.model

data class HotArticle(
    val id: Int,
    val title: String,
    val published_time: String
)
