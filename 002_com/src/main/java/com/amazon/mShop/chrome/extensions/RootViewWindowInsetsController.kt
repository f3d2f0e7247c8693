/*
 * Sets the root container's margins from window insets and styles the navigation and status bars
 * for each navigation location. attachToRoot only acts when the weblab is on. It then lets the
 * activity draw behind the system bars and installs an insets listener on the root. updateUI reads
 * the location's parameter bundle and restyles the navigation bar. When the edge-to-edge mode
 * changes, it stores the mode in the field the listener reads and requests insets again, so the
 * listener reruns under the new mode. Insets reach other extensions only after
 * setChromeExtensionManager has been called.
 */
package com.amazon.mShop.chrome.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.amazon.mShop.appCX.rendering.AppCXProgram
import com.amazon.mShop.chrome.R
import com.amazon.mShop.chrome.UiRenderingMode
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService
import com.amazon.mShop.chrome.layout.UIController
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.skin.SkinConfigService
import com.amazon.mShop.storemodes.service.StoreModesService
import com.amazon.mShop.weblab.WeblabHelper
import com.amazon.platform.navigation.api.state.Navigable
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent
import com.amazon.platform.service.ShopKitProvider
import kotlin.math.max

/**
 * Class RootViewWindowInsetsController controls the behaviors when WindowInsets are updated.
 */
@Keep
class RootViewWindowInsetsController : RootViewBindable, ChromeExtensionManager.ChromeExtensionManagerAware, UIController {

    /**
     * Set by setChromeExtensionManager and read on each insets pass; while it is null, the insets
     * are applied to the root but not forwarded.
     */
    private var mChromeExtensionManager: ChromeExtensionManager? = null
    /**
     * Stored only after attachToRoot passes both checks; while null, updateUI cannot request
     * insets and setNavigationBarStyle finds no window.
     */
    private var mRootView: ViewGroup? = null
    /**
     * Edge-to-edge mode taken from the current location's "ui.window.behind_systemBars" parameter.
     * A value of 1 keeps only navigation bar margins, and any other value uses system bar and
     * keyboard margins. It is written by updateUI and read by the insets listener.
     */
    private var windowBehindSystemBars = 0

    /**
     * @{inheritDoc}
     */
    override fun getRootViewId(): Int {
        return R.id.root_container
    }

    /**
     * @{inheritDoc}
     */
    override fun attachToRoot(rootView: ViewGroup?, context: Context?) {
        if (rootView == null) {
            return
        }

        // With the weblab off, mRootView stays null, so later updateUI calls still restyle bars
        // but never reapply insets.
        if (!WeblabHelper.isSoftKeyboardDetectorRefactorEnabled()) {
            return
        }

        mRootView = rootView

        rootView.fitsSystemWindows = true
        /*
         * Enabling WindowCompat.setDecorFitsSystemWindows to false to draw UI over status and navigation bar
         * accounting for overlap by listening to WindowInsets
         */
        val window = (context as? Activity)?.window?.let {
            // Once the decor stops fitting system windows, content draws under the bars, and the
            // margins set in the listener below provide the spacing instead.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it
        }
        // The listener reads windowBehindSystemBars each time it runs, so a mode change made in
        // updateUI takes effect on the next requestApplyInsets.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { rootView: View, insets: WindowInsetsCompat ->
            val topView = rootView.layoutParams as ViewGroup.MarginLayoutParams

            if (windowBehindSystemBars == 1) {
                // edge-to-edge (1): only keep the view clear of the navigation bar
                val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                topView.topMargin = navBarInsets.top
                topView.bottomMargin = navBarInsets.bottom
                topView.rightMargin = navBarInsets.right
                topView.leftMargin = navBarInsets.left

                // Set status bar color to transparent
                window?.statusBarColor = Color.TRANSPARENT
            } else {
                // not edge-to-edge (0): keep the view clear of the system bars and the keyboard
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                // For example, system bar bottom 48 and keyboard bottom 800 give a bottom margin
                // of 800; with the keyboard hidden, the keyboard bottom is 0 and the margin is 48.
                val bottomOffset = max(statusBarInsets.bottom, keyboardInsets.bottom)

                topView.topMargin = statusBarInsets.top
                topView.bottomMargin = bottomOffset
                topView.rightMargin = statusBarInsets.right
                topView.leftMargin = statusBarInsets.left
            }

            // An AppCXProgram manager gets the insets directly; any other manager receives them
            // through execute for RootViewWindowInsetsListener extensions.
            val manager = mChromeExtensionManager
            if (manager is AppCXProgram) {
                (manager as AppCXProgram).onWindowInsetsApplied(view = rootView, insets = insets)
            } else {
                manager?.execute(RootViewWindowInsetsListener::class.java, consumer = {
                    listener -> listener.onWindowInsetsApplied(view = rootView, insets = insets)
                })
            }

            // Returning CONSUMED stops these insets from being dispatched further to the root's
            // children, so they do not pad for the bars a second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * {@inheritDoc }
     */
    override fun setChromeExtensionManager(chromeExtensionManager: ChromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager
    }

    /**
     * Applies the window and navigation bar styling requested by the new location.
     */
    override fun updateUI(event: NavigationStateChangeEvent) {
        // A navigable that is not a FragmentGenerator yields an empty bundle, so the mode falls
        // back to 0 and the colour mode to light.
        val navigable = event.finalNavigationState.location.navigable
        val navigableParams = getUiParamsFromNavigable(navigable)
        val windowBehindSystemBars = navigableParams.getInt("ui.window.behind_systemBars", 0)

        // get ui.bottomnav.colormode and set the navigation bar color
        val uiRenderingMode = navigableParams.getSerializable("ui.bottomnav.colormode") as? UiRenderingMode
        // A missing colormode, or a value that is not a UiRenderingMode, falls back to LightMode.
        setNavigationBarStyle(uiRenderingMode ?: UiRenderingMode.LightMode)

        // Insets are requested only on a change of mode; a first location with the default 0
        // requests nothing, because the field also starts at 0.
        if (windowBehindSystemBars != this.windowBehindSystemBars) {
            this.windowBehindSystemBars = windowBehindSystemBars
            mRootView?.let {
                ViewCompat.requestApplyInsets(it)
            }
        }
    }

    /**
     * Dark mode always paints the dark bar. Other modes are styled only when the bottom search bar
     * is enabled and the context is not a store modes context; otherwise the window is left
     * unchanged.
     */
    private fun setNavigationBarStyle(uiRenderingMode: UiRenderingMode) {
        if (uiRenderingMode == UiRenderingMode.DarkMode) {
            (mRootView?.context as? Activity)?.window?.let {
                val darkColor = ContextCompat.getColor(it.context, R.color.bottom_tabs_dark_mode_background)
                it.navigationBarColor = darkColor
                // The navigation bar divider colour can only be set from API 28 (P).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.navigationBarDividerColor = darkColor
                }

                // Clear the light navigation bar flag so the buttons stay light on the dark background
                it.decorView.systemUiVisibility = it.decorView.systemUiVisibility and
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        } else if (ShopKitProvider.getService(BottomSearchBarService::class.java).isBottomSearchBarEnabled) {
            if (!ShopKitProvider.getService(StoreModesService::class.java).isStoreModesContext(mRootView?.context)) {
                (mRootView?.context as? Activity)?.window?.let {
                    val skinConfig = ShopKitProvider.getService(SkinConfigService::class.java).skinConfig
                    val whiteColor = ContextCompat.getColor(it.context, android.R.color.background_light)
                    it.navigationBarColor = whiteColor

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val dividerColor = ContextCompat.getColor(it.context, R.color.pinned_bottom_tab_border_color)
                        it.navigationBarDividerColor = dividerColor
                    }

                    // Request dark navigation bar buttons on the light background
                    it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

                    val statusBarColor = ContextCompat.getColor(it.context, android.R.color.transparent)
                    it.statusBarColor = statusBarColor
                    // The weblab chooses between the skin config's status bar drawable and the
                    // action bar background resource.
                    if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
                        it.setBackgroundDrawable(skinConfig.getStatusBarBackgroundDrawable());
                    } else {
                        it.setBackgroundDrawable(it.context.resources.getDrawable(skinConfig.getActionBarBackground()))
                    }
                    // A "dark" style sets the light status bar flag, which gives dark icons; any
                    // other non-null value clears it, and null leaves the flags untouched.
                    val onyxStatusBarStyle = skinConfig.getStatusBarStyle()
                    // Without this flag the window does not draw the bar backgrounds, so the
                    // status and navigation bar colours set here would not show.
                    it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    if (onyxStatusBarStyle != null) {
                        val flags = it.decorView.systemUiVisibility
                        it.decorView.systemUiVisibility = if ("dark" == onyxStatusBarStyle) {
                            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    }
                }
            }
        }
    }

    // Enables unit testing
    fun testSetState(windowBehindSystemBars: Int) {
        // Sets the mode without requesting insets, so the listener sees it only on its next run.
        this.windowBehindSystemBars = windowBehindSystemBars
    }

    /**
     * Static Methods
     */
    companion object {
        fun getUiParamsFromNavigable(navigable: Navigable): Bundle {
            // Returns a new empty Bundle when there are no parameters, so callers can read
            // defaults without null checks.
            return (navigable as? FragmentGenerator)?.parameters ?: Bundle()
        }
    }
}
