/*
 * Ad width and height, parsed from stored JSON to size a banner.
 */
package com.tormevia.nmg.model

data class AdData(val width: Int, val height: Int)
