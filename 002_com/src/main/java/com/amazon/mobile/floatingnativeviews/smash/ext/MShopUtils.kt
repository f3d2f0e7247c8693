package com.amazon.mobile.floatingnativeviews.smash.ext

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.AmazonActivity
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity
import com.amazon.platform.service.ShopKitProvider

/**
 * Gets the ChromeExtensionManager from the current Activity, if there is one.
 */
val chromeExtensionManager: ChromeExtensionManager?
    get() {
        // Null when there is no activity or it is not a ChromeExtensionManagerActivity. It is
        // looked up again on every read.
        return (getCurrentActivity() as? ChromeExtensionManagerActivity)?.chromeExtensionManager
    }

/**
 * Gets the current AmazonActivity if the ContextService provides one.
 */
fun getCurrentActivity(): AmazonActivity? {
    // Null when the service is absent or the current activity is not an AmazonActivity.
    val contextService = ShopKitProvider.getServiceOrNull(
        ContextService::class.java
    )
    return contextService?.currentActivity as? AmazonActivity
}
