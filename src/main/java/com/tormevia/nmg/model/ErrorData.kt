/*
 * Error part of an API answer; DetailData reads it from "error".
 */
package com.tormevia.nmg.model

data class ErrorData(val code: String, val message: String?)
