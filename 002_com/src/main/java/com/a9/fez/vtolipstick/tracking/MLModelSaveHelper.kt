/*
 * Converts a model download result into a Boolean that says whether the model was stored on disk.
 * Used as a SingleTransformer, it copies the downloaded stream into a temporary file in the save
 * directory. Only after a complete copy is that file renamed to the target filename. Read errors,
 * a one-minute copy limit and a false download status all produce false, and any partial temporary
 * file is deleted.
 */
package com.a9.fez.vtolipstick.tracking

import com.a9.fez.ARLog
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MLModelSaveHelper(private val saveDir:String, private val saveFilename: String): SingleTransformer<LipDetectionMLModelDownloadHelper.ModelDownloadResult, Boolean> {

    companion object {
        private const val TAG = "MLModelSaveHelper"
    }

    override fun apply(downloadMLModelResponse: Single<LipDetectionMLModelDownloadHelper.ModelDownloadResult>): SingleSource<Boolean> {
        return downloadMLModelResponse.map {
            if (it.status) {
                // The temporary name is fixed, so two saves into the same directory write to the
                // same file.
                val tempFile = File("$saveDir/tempModelFile")
                // If status is true but the inputStream is null, the !! throws inside map, and the
                // Single signals an error instead of emitting false.
                val success = saveResponse(it.inputStream!!, tempFile.absolutePath)
                if (success) {
                    tempFile.renameTo(File("$saveDir/$saveFilename"))
                }
                return@map success
            } else {
                ARLog.e(TAG, " Download failed status")
                return@map false
            }
        }
    }

    private fun saveResponse(input : InputStream, absolutePath: String): Boolean {
        var output: OutputStream? = null
        var success = true
        try {
            output = FileOutputStream(absolutePath)
            val data = ByteArray(4096)
            var count : Int
            // This is 60,000 ms. The limit is checked only after a read returns, so a read that
            // blocks is not cut short.
            val timeout = 1*60*1000 // 1 minute
            val endTime = System.currentTimeMillis() + timeout
            while(input.read(data).also { count = it } != -1) {
                // On timeout, the chunk just read is dropped before it is written, and the loop
                // ends with success set to false.
                if (System.currentTimeMillis() > endTime) {
                    success = false
                    ARLog.e(TAG, "Timeout in reading ML model input stream")
                    break
                }
                output.write(data, 0, count)
            }

        } catch (e: Exception) {
            success = false
            ARLog.e(TAG, "Exception in reading ML model input stream: $e")
            deletePartiallySavedFile(absolutePath)
        } finally {
            // Both streams are closed here on every path. The partial file is also removed
            // whenever success is false, which covers the timeout case that never reaches the
            // catch block.
            try {
                output?.close()
                input.close()
                if (!success) deletePartiallySavedFile(absolutePath)
            } catch (e: IOException) {
            }
        }
        return success
    }

    /**
     * The exists check makes a second call harmless once the file has already been removed.
     */
    private fun deletePartiallySavedFile(absolutePath: String) {
        val tempFile = File(absolutePath)
        if (tempFile.exists()) {
            ARLog.e(TAG, "Deleting partially downloaded file - $absolutePath")
            tempFile.delete()
        }
    }


}
