package app.misc

/**
 * ISO 3166 alpha-2 codes (upper case) of the countries where Lotame audience tracking stays off:
 * the EU and EEA members, Switzerland and the United Kingdom.
 */
object EuropeCountries {
    val countries: Set<String> = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
        "IS", "LI", "NO", "CH", "GB"
    )
}
