/*
 * Image URL paired with its width, kept as a string.
 */
package com.tormevia.nmg.model

data class Thumbnail(val url: String, val width: String)
