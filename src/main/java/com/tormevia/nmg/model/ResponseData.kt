/*
 * Generic envelope wrapping a typed payload with metadata and an optional error.
 */
package com.tormevia.nmg.model

data class ResponseData<T>(val error: ErrorData?, val meta: MetaData, val data: T)
