package com.amazon.mobile.floatingnativeviews.smash.ext

import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout

import com.amazon.mShop.chrome.visibility.VisibilityController
import com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews.frameLayoutParams
import com.amazon.mobile.mash.navigate.ActionBarMode

/**
 * Get the screen size in terms of height and width
 *
 * @param windowManager The window manager to retrieve the pixel info metrics from
 * @return The screen's size
 */
fun screenSize(windowManager: WindowManager): ScreenSize {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return ScreenSize(metrics.heightPixels, metrics.widthPixels)
}

/**
 * Get layout params which should fill the screen.
 *
 * @param parentHeight The height of the parent view
 * @param screenSize The size of the screen to be filled by the params
 * @return Return an instance of [FrameLayout.LayoutParams] which will stretch across the whole screen
 */
fun fullScreenLayoutParams(parentHeight: Int, screenSize: ScreenSize): FrameLayout.LayoutParams =
    frameLayoutParams {
        // Starts at the visible top of the scrolled content, or 0 with no current web view.
        topMargin = WebViewManager.currentWebView.get()?.scrollY ?: 0

        // With parent 3000, screen 2000 and scrollY 400, this gives 600, so the view spans 400 to
        // 2400. It can be negative when the parent is shorter.
        bottomMargin = parentHeight - screenSize.height - topMargin
    }

/**
 * Hide web chrome's bars
 */
fun hideChrome() {
    // This is a no-op when the current activity is not a ChromeExtensionManagerActivity. The same
    // holds for showChrome.
    chromeExtensionManager?.execute(VisibilityController::class.java) { visibilityController ->
        visibilityController.setActionBarMode(ActionBarMode.HIDDEN.name)
    }
}

/**
 * Show and enable interactivity with web chrome's bars
 */
fun showChrome() {
    chromeExtensionManager?.execute(VisibilityController::class.java) { visibilityController ->
        visibilityController.setActionBarMode(ActionBarMode.DEFAULT.name)
    }
}

/**
 * Hide the status bar & navigation bar
 */
fun hideSystemUI() {
    // Returns silently when there is no current activity.
    val window = getCurrentActivity()?.window ?: return

    // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it must be cleared too. showSystemUI
    // does the reverse.
    @Suppress("DEPRECATION")
    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
    @Suppress("DEPRECATION")
    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
}

/**
 * Show the status bar & navigation bar
 */
fun showSystemUI() {
    val window = getCurrentActivity()?.window ?: return

    @Suppress("DEPRECATION")
    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    @Suppress("DEPRECATION")
    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
