/*
 * Wraps a single trending keyword, carried only by its name.
 */
package com.tormevia.nmg.model

data class HotKeyword(
    val name: String,
)
