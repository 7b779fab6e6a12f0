/*
 * Describes a paged list by total count plus next and previous references.
 */
package com.tormevia.nmg.model

data class MetaData(
    val total_count: Int,
    val next: String,
    val previous: String
)
