/*
 * Reports a boolean outcome with an info message and error details.
 */
package com.tormevia.nmg.model

data class StatusResult(val status: Boolean, val info: String, val error: ErrorData)
