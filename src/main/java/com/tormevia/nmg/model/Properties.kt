/*
 * Holds one content block's properties as parsed by Gson. Width and height arrive untyped and are
 * exposed as Ints, because the JSON may carry them as numbers, numeric strings or something else.
 */
package com.tormevia.nmg.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class Properties
(val Thumbnail: List<Thumbnail>, val caption: String, val url: String, val tag: String,
 val content: String, val social_media: String, val embeded_media: String, val anchor: String?, @SerializedName(value = "width") val rawWidth: Any?, @SerializedName(value = "height") val rawHeight: Any?) {
    // Gson turns untyped JSON numbers into Double, so 320.0 gives 320. A non-numeric string such
    // as "abc", a null or any other type gives 0. Height follows the same rules.
    val width: Int get() {
        return when (rawWidth) {
            is Int -> {
                rawWidth
            }
            is Double -> {
                rawWidth.toInt()
            }
            is String -> {
                val value = rawWidth.toIntOrNull()
                value ?: 0
            }
            else -> {
                0
            }
        }
    }

    val height: Int get() {
        return when (rawHeight) {
            is Int -> {
                rawHeight
            }
            is Double -> {
                rawHeight.toInt()
            }
            is String -> {
                val value = rawHeight.toIntOrNull()
                value ?: 0
            }
            else -> {
                0
            }
        }
    }

    // For anchor "intro" this yields name="intro". A null or empty anchor yields an empty string.
    val anchorCssName: String get() {
        if (TextUtils.isEmpty(anchor)) {
            return ""
        }
        return "name=\"" + anchor + "\""
    }
}
