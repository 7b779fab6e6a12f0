package app.misc

/**
 * Attribution triple of campaign, medium and source; the presets leave campaign null.
 */
class AnalyticsSource(var campaign: String?, var medium: String?, var source: String?) {

    // True when at least one of the fields is neither null nor empty.
    fun hasAnyField(): Boolean {
        // Example: (null, "", "app") gives true; all three null or empty gives false.
        return arrayOf(campaign, medium, source).any { !it.isNullOrEmpty() }
    }

    companion object {
        @JvmField
        val DIRECT = AnalyticsSource(null, "mobile", "app_direct_open")
        @JvmField
        val PUSH = AnalyticsSource(null, "notification", "app")
    }
}
