/*
 * Holds startup settings; Gson maps the push_reminder and show_directory_reminder keys onto
 * camelCase properties, and nullable fields may be absent.
 */
package com.tormevia.nmg.model

import com.google.gson.annotations.SerializedName

data class InitInfo(
    val force_upgrade: ForceUpgrade,
    val recommended_version: RecommendedUpgrade?,
    val favor: FavorInfo,
    val splash_ad: InterstitialAdConfig?,
    @SerializedName("push_reminder")
    val pushReminder: PushReminder?,
    @SerializedName("show_directory_reminder")
    val directoryReminder: Int = 0
)
