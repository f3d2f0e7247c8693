/*
 * Builds SSNAP launch parameters that open a feature bundle as a modal view, passing the full URI
 * string under the "url" launch option.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import android.net.Uri
import android.os.Bundle

import com.amazon.mobile.ssnap.api.FeatureLaunchParameters
import com.amazon.mobile.ssnap.api.SsnapConstants

private val DEEP_LINK_SCHEMES = listOf("com.amazon.mobile.shopping", "com.amazon.mobile.shopping.web")

/**
 * Launch point is "SSNAPDeepLinking" only for the two listed schemes; any other or null scheme
 * gives "SSNAPUrlInterception".
 */
fun getFeatureLaunchParameters(featureName: String, uri: Uri) =
    FeatureLaunchParameters.builder().launchBundle(featureName)
        .launchPoint(
            if (DEEP_LINK_SCHEMES.contains(uri.scheme)) "SSNAPDeepLinking" else "SSNAPUrlInterception"
        )
        .launchOptions(Bundle().apply { putString("url", uri.toString()) })
        .launchViewType(SsnapConstants.LaunchView.MODAL).build()
