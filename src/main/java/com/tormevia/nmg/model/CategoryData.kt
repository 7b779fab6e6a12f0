package com.tormevia.nmg.model

/**
 * A category, tag or interest; isSelected is the client's own pick state in the interest grid.
 */
data class CategoryData(val id: Int, val name: String) {
    var isSelected: Boolean = false
}
