/*
 * Provides the activity and the lazily created context and subnav services that
 * ChromeExtensionManagerImpl hands to extensions.
 */
package com.amazon.mShop.chrome.extensions

import android.app.Activity

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.chrome.subnav.SubnavServiceImpl
import com.amazon.platform.service.ShopKitProvider

class ChromeExtensionDependencies internal constructor(activityArg: Activity) : ChromeExtensionManagerImpl.Dependencies {

    override val activity: Activity = activityArg

    // Services are created on first use.
    override val contextService: ContextService by lazy {
        ShopKitProvider.getService(ContextService::class.java)
    }

    /**
     * A single SubnavServiceImpl is created per instance on first read and reused afterwards.
     */
    override val subnavService: SubnavServiceImpl by lazy { SubnavServiceImpl() }
}
