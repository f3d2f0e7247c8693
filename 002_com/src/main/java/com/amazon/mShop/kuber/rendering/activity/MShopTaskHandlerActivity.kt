package com.amazon.mShop.kuber.rendering.activity

import android.app.Activity
import android.os.Bundle

/**
 * Started with FLAG_ACTIVITY_CLEAR_TASK when the rendering activity runs in another app's task:
 * it clears the app's own task and removes it, so no stale task of this app is left in recents.
 */
class MShopTaskHandlerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }
}
