/*
 * Models a face-model download as Loading, as Success with its file name and raw bytes, or as
 * Failed.
 */
package com.a9.fez.vtolipstick

sealed class FaceModelViewState {
  data class Success(val fileName: String, val data: ByteArray) : FaceModelViewState()

  object Loading : FaceModelViewState()
  data class Failed(val error: Error?) : FaceModelViewState()
}
