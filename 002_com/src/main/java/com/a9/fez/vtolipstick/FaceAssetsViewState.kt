/*
 * Models a face-assets load as Loading, as Success carrying FaceAssets, or as Failed with a
 * nullable Error.
 */
package com.a9.fez.vtolipstick

import com.a9.fez.datamodels.FaceAssets

sealed class FaceAssetsViewState {
  data class Success(val assets: FaceAssets) : FaceAssetsViewState()
  object Loading : FaceAssetsViewState()
  data class Failed(val error: Error?) : FaceAssetsViewState()
}
