/*
 * Lists the kinds of failure that a LensError can carry as its code.
 */
package com.amazon.vsearch.lens.api.error

enum class LensErrorCode {
    SERVER_INTERNAL_ERROR,
    PARSE_ERROR,
    INPUT_ERROR,
    UNKNOWN_ERROR,
    FINAL_ACCUMULATION_WITH_NO_RESULTS,
    TIME_OUT
}
