/*
 * An IOException for failed UNL network calls that carries an integer code; both secondary
 * constructors set that code to 0.
 */
package com.amazon.unl

import java.io.IOException

/*
 *
 * Exception when making a UNL network call
 *
 */
class UNLException constructor(
        message: String,
        val code: Int = 0,
        override val cause: Exception? = null
) : IOException(message, cause) {
    constructor(cause: Exception) : this("", 0, cause)
    constructor(message: String, cause: Exception) : this(message, 0, cause)

    companion object
}
