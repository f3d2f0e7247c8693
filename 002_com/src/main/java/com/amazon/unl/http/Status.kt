package com.amazon.unl.http

/**
 * The status line of a response: its code and reason phrase.
 */
data class Status(val code: Int, val message: String) {
    fun code(): Int = code

    fun message(): String = message
}
