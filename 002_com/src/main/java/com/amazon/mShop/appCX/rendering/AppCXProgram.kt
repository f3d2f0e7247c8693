package com.amazon.mShop.appCX.rendering

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * Callbacks of an AppCX program
 */
interface AppCXProgram  {

    /**
     * Called when the soft keyboard is opened
     * @return Runnable to run for the opened keyboard
     */
    fun onSoftKeyboardOpened(): Runnable?

    /**
     * Responds to a window inset event and make adjustments
     * @param view View to update
     * @param insets Event details
     */
    fun onWindowInsetsApplied(view: View, insets: WindowInsetsCompat)

    /**
     * Updates the notification badge of the Me tab.
     */
    fun updateMeTabNotificationBadge()

    /**
     * Called when a MASH event is received
     */
    fun onReceiveMashEvent(event: String?, response: String?)


}
