package com.tormevia.nmg.model

/**
 * One block of an article's content: text, image, video, embed, table, ad, author and so on.
 */
data class Content(
    val type: String,
    val width: Int,
    val height: Int,
    val targets: List<Target>?,
    val link: String?,
    val properties: Properties?
)

data class Css(val content: String?)

data class Author(val name: String?, val website: String?)
