package com.tormevia.nmg.utils

/**
 * Actions a link can carry: in the host of an app-scheme link, or in the "action" parameter of a
 * link on one of the app's own hosts.
 */
enum class ActionName(val rawValue: String) {
    IN_APP_BROWSING("in_app_browsing")
}
