/*
 * Saves a successful OkHttp response body to the path in a DownloadRequest and reports the result
 * through UNLDownloadCallback. handleResponse copies the body into a sibling ".tmp" file, resolves
 * the target with getTargetFile and renames the temp file onto it, so the target path is not
 * written until the copy has finished. Each call reports to the callback once, through either
 * onFailure or onResponse.
 */
package com.amazon.unl.download

import com.amazon.unl.UNLException
import com.amazon.unl.impl.OkHttpResponseAdapter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class DownloadResponseHandler(
    private val downloadRequest: DownloadRequest,
    private val downloadCallback: UNLDownloadCallback
) {

    fun handleResponse(response: okhttp3.Response) {
        // Non-2xx responses and missing bodies fail here, before any file is created or deleted.
        if (!response.isSuccessful) {
            downloadCallback.onFailure(
                UNLException("Http error. code ${response.code}")
            )
            return
        }

        val inputStream = response.body?.byteStream()
        if (inputStream === null) {
            downloadCallback.onFailure(
                UNLException("Fail to retrieve response body")
            )
            return
        }

        var outputFile: File? = null
        var outputStream: FileOutputStream? = null
        // Set just before onResponse so that an exception thrown by the callback is not reported
        // again through onFailure.
        var delivered = false
        try {
            outputFile = createTmpFile(downloadRequest)
            outputStream = FileOutputStream(outputFile)
            inputStream.copyTo(outputStream)

            // Resolved after the copy, so under OverridePolicy.Skip an existing target causes the
            // already downloaded temp file to be discarded.
            val targetFile = getTargetFile(downloadRequest)
            if (!outputFile.renameTo(targetFile)) {
                throw IOException("Fail to rename temp file to ${targetFile.absolutePath}")
            }

            val httpResponse =
                OkHttpResponseAdapter.convertOkHttpResponse(downloadRequest.request, response)

            delivered = true
            downloadCallback.onResponse(
                DownloadResponse(
                    httpResponse,
                    targetFile.absolutePath
                )
            )
        } catch (exception: Exception) {
            // UNLException and IOException, such as the rename failure above, reach onFailure
            // unchanged; other exceptions are wrapped with their message and cause.
            var error = exception
            if (error !is UNLException &&
                error !is IOException
            ) {
                error = UNLException("Error while handle response ${error.message}", error)
            }
            if (!delivered) {
                downloadCallback.onFailure(error)
            }
        } finally {
            // After a successful rename the temp path no longer exists, so this delete only clears
            // leftovers from a failed download.
            try {
                outputFile?.delete()
            } catch (ex: Exception) {
                // ignore
            }

            try {
                outputStream?.close()
            } catch (ex: Exception) {
                // ignore
            }

            try {
                inputStream.close()
            } catch (ex: Exception) {
                // ignore
            }
        }
    }

    private fun createTmpFile(request: DownloadRequest): File {
        val tmpFile = File(request.targetFilepath + ".tmp")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }

        val parent = tmpFile.parentFile
        if (parent == null || !parent.exists()) {
            parent?.mkdirs()
        }

        tmpFile.createNewFile()

        return tmpFile
    }

    /**
     * An existing file under OverridePolicy.Skip raises UNLException, which handleResponse passes
     * to onFailure; under any other policy the file is deleted before the rename.
     */
    private fun getTargetFile(request: DownloadRequest): File {
        val file = File(request.targetFilepath)
        if (file.exists()) {
            if (request.overridePolicy == OverridePolicy.Skip) {
                throw UNLException("File already exits. Skip due to override policy.", 1)
            } else {
                file.delete()
            }
        }

        val parent = file.parentFile
        if (parent == null || !parent.exists()) {
            parent?.mkdirs()
        }

        return file
    }

    companion object
}
