/*
 * Derived AOLVideo values: height over width (0.0 unless both are positive) and the thumbnail to
 * show.
 */
@file:JvmName("AOLVideoKt")

package com.tormevia.nmg.model

fun AOLVideo.aspectRatio(): Double {
    return if (width <= 0 || height <= 0) 0.0 else height.toDouble() / width.toDouble()
}

fun AOLVideo.thumbnail(): String? {
    return if (uploadedThumbnail.isNullOrEmpty()) defaultThumbnail else uploadedThumbnail
}
