package com.amazon.mShop.appCX.rendering

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.chrome.SubnavService
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager
import com.amazon.platform.service.ShopKitProvider

/**
 * The scoped dependencies that [RetailProgram] hands to its subnav bars: the program's extensions
 * by type, and the context and subnav services of the app.
 */
fun interface RetailProgramDependencies : ChromeExtensionManager.ExtensionDependencies {
    /**
     * @return the program's first extension of the given type, or null when it has none
     */
    fun getExtension(clazz: Class<*>): Any?

    override val contextService: ContextService
        get() = ShopKitProvider.getService(ContextService::class.java)

    override val subnavService: SubnavService
        get() = ShopKitProvider.getService(SubnavService::class.java)
}
