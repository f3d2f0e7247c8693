/*
 * Callback for a style search: it receives the JSON result together with its authentication
 * details, and separately the cropped bitmap once it is ready.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

import android.graphics.Bitmap;

import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.AuthenticationDetails;

public interface StyleSearchResultListener {

  void onResultAvailable(AuthenticationDetails authenticationDetails, String jsonResult);

  void onImageReady(Bitmap croppedBitmap);
}
