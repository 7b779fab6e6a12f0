package com.tormevia.nmg.net

import com.tormevia.nmg.model.ResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs API calls off the main thread; an envelope carrying an error message becomes an
 * ErrorMessageException, which the base activity and fragment show as a toast.
 */
open class BaseRepository {

    suspend fun <T> safeApiCall(call: suspend () -> T): T = withContext(Dispatchers.IO) { call() }

    suspend fun <T> safeApiCallResponse(call: suspend () -> ResponseData<T>): ResponseData<T> {
        val response = safeApiCall(call)
        response.error?.message?.let { throw ErrorMessageException(it) }
        return response
    }

    class ErrorMessageException(message: String) : Exception(message)
}
