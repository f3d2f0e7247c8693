package com.amazon.mShop.kuber.rendering.activity

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loader shown while the rendering activity sets itself up: a centred progress spinner as the
 * activity's content, which the use case's own layout replaces once its delegate sets it.
 */
object KuberRenderingSplashScreen {

    fun startSplashScreen(activity: Activity) {
        val loader = FrameLayout(activity)
        loader.addView(
            ProgressBar(activity),
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        activity.setContentView(loader)
    }
}
