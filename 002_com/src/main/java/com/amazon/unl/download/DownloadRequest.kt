package com.amazon.unl.download

import com.amazon.unl.http.Request

/**
 * A data class that represents both a request to the underline http engine and
 * the configuration of this data downloading task.
 *
 * @param[request] a [Request] instance that will be passed to http engine.
 * @param[targetFilepath] the target file path where the downloaded data will be written
 * @param[overridePolicy] policy that handles if the target destination file already exists.
 * by default, it will override the existing one.
 */
data class DownloadRequest(
    val request: Request,
    val targetFilepath: String,
    val overridePolicy: OverridePolicy = OverridePolicy.Override
)
