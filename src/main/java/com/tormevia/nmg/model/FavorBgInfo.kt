package com.tormevia.nmg.model

/**
 * Kept as it came: the app only stores it as JSON.
 */
class FavorBgInfo : HashMap<String, Any?>()
