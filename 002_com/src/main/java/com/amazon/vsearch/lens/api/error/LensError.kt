/*
 * Pairs a LensErrorCode with a message, which may be left out when the error is constructed.
 */
package com.amazon.vsearch.lens.api.error

data class LensError(
    val errorCode: LensErrorCode,
    val errorMessage: String = ""
)
