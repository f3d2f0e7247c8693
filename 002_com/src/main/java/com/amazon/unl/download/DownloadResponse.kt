package com.amazon.unl.download

import com.amazon.unl.http.Response

/**
 * A data class that represents both a response from the underline http engine and
 * the file path where data being downloaded.
 *
 * @param[httpResponse] a [Response] instance from the underline http engine.
 * @param[filepath] the target file path where the downloaded data will be written
 */
data class DownloadResponse(
    val httpResponse: Response,
    val filepath: String
)
