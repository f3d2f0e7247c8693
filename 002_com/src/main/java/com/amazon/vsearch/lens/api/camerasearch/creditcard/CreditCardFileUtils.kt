/*
 * Copies a bundled raw resource into a file inside an app-private directory and returns that file.
 * The public method gets or creates the named directory through getDir, then hands it to the
 * private overload, which streams the resource to disk.
 */
package com.amazon.vsearch.lens.api.camerasearch.creditcard

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CreditCardFileUtils {
    @Throws(IOException::class)
    fun writeRawResourceToPrivateStorage(context: Context?, resource: Int, fileName: String?, subDirForCreditCardTrainingData: String?): File {
        require(context != null) { "context cannot be null" }
        val creditCardTrainingDirectory = context.getDir(subDirForCreditCardTrainingData, Context.MODE_PRIVATE)
        // If the directory is missing and mkdirs fails, an IOException naming the subdirectory
        // stops the copy before any file is opened.
        if (!creditCardTrainingDirectory.exists() && !creditCardTrainingDirectory.mkdirs()) {
            throw IOException(String.format("Cannot create directory '%s'", subDirForCreditCardTrainingData))
        }
        return writeRawResourceToPrivateStorage(
                context, resource, fileName, creditCardTrainingDirectory
        )
    }

    @Throws(IOException::class)
    private fun writeRawResourceToPrivateStorage(context: Context?, resource: Int, fileName: String?, directory: File): File {
        require(context != null) { "context cannot be null" }
        val outputFileName = File(directory, fileName)
        BufferedInputStream(context.resources.openRawResource(resource)).use { inputStream ->
            BufferedOutputStream(FileOutputStream(outputFileName)).use { outputStream ->
                var data: Int
                // Copies one byte at a time until read returns -1 at end of stream. use closes
                // both streams even when a read or write throws, and FileOutputStream overwrites
                // any existing file of that name.
                while (inputStream.read().also { data = it } != -1) {
                    outputStream.write(data)
                }
            }
        }
        return outputFileName
    }
}
