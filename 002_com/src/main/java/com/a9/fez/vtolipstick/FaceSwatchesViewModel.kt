/*
 * Fetches face assets and face-model files from S3 buckets through A9VSS3Service and publishes
 * each load as Loading, Success or Failed through LiveData. Each fetch sets Loading synchronously,
 * and the service callbacks post the result later, so observers see Loading first. saveDataToFile
 * writes downloaded bytes into a folder under the app cache directory and returns the file's path,
 * or null.
 */
package com.a9.fez.vtolipstick

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.a9.fez.helpers.A9VSS3Service
import com.a9.fez.helpers.FezConstants
import java.io.File
import java.io.FileOutputStream

class FaceSwatchesViewModel(app: Application) : AndroidViewModel(app) {
  private val faceAssetsLoadingStateHolder = MutableLiveData<FaceAssetsViewState>()
  val faceAssetsLoadingState: LiveData<FaceAssetsViewState>
    get() = faceAssetsLoadingStateHolder

  private val faceModelLoadingStateHolder = MutableLiveData<FaceModelViewState>()
  val faceModelLoadingState: LiveData<FaceModelViewState>
    get() = faceModelLoadingStateHolder

  private val a9VSS3Service: A9VSS3Service = A9VSS3Service(app, null)
  private val faceModelFolder: String = app.applicationContext.cacheDir.path +
      "/" + FezConstants.FACE_MODEL_DIR_NAME

  fun fetchFaceAssets() {
    // setValue must run on the main thread, so the fetch methods must be called there; the
    // callbacks use postValue, which works from any thread.
    faceAssetsLoadingStateHolder.value = FaceAssetsViewState.Loading
    a9VSS3Service.fetchFaceS3Assets(
        FezConstants.ASSETS_S3_BUCKET, FezConstants.ASSETS_FILE_NAME,
        { assets -> faceAssetsLoadingStateHolder.postValue(FaceAssetsViewState.Success(assets)) },
        { error -> faceAssetsLoadingStateHolder.postValue(FaceAssetsViewState.Failed(error)) }
    )
  }

  fun fetchFaceModel(filename: String) {
    faceModelLoadingStateHolder.value = FaceModelViewState.Loading
    a9VSS3Service.fetchFileByteArray(
        FezConstants.ZIP_S3_BUCKET, filename,
        { data ->
          faceModelLoadingStateHolder.postValue(FaceModelViewState.Success(filename, data))
        },
        { error -> faceModelLoadingStateHolder.postValue(FaceModelViewState.Failed(error)) }
    )
  }

  /**
   * Saves data in a local cache folder and returns the full path of the save file if it succeeds.
   * An already existing file is left as it is and its path is returned.
   */
  fun saveDataToFile(filename: String, data: ByteArray?): String? {
    data ?: return null
    return try {
      val folderPath = faceModelFolder
      val file = File(folderPath)
      // mkdirs returns false when the folder already exists, so the second check keeps an existing
      // directory usable. If a plain file sits at that path, the method returns null.
      if (file.mkdirs() || (file.exists() && file.isDirectory)) {
        val filepath = "$folderPath/$filename"
        val saveFile = File(filepath)
        if (saveFile.exists()) {
          filepath
        } else {
          saveFile.createNewFile()
          try {
            val outputStream = FileOutputStream(saveFile)
            outputStream.use { it.write(data) }
          } catch (writeException: Exception) {
            // Deletes the partly written file before rethrowing, so a later call won't return it
            // as an existing file. The outer catch then turns the error into null.
            saveFile.delete()
            throw writeException
          }
          filepath
        }
      } else {
        null
      }
    } catch (exception: Exception) {
      null
    }
  }
}
