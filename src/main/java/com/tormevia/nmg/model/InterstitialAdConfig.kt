package com.tormevia.nmg.model

/**
 * max_per_day interstitials a day, at least min_interval minutes apart.
 */
data class InterstitialAdConfig(val max_per_day: Int, val min_interval: Int)
