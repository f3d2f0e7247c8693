package com.amazon.mShop.chrome.extensions

import androidx.core.util.Consumer

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.chrome.SubnavService

import kotlin.reflect.KClass

/**
 * In ChromeExtensionManagerImpl, a lookup that matches nothing returns null or an empty iterable
 * and does not throw.
 */
public interface ChromeExtensionManager {

    /**
     * Returns extension managed by the ChromeExtensionManager that matches the provided clazz. Use
     * [getExtensions] if you need to obtain an array of extensions.
     */
    public fun <T> getExtension(clazz: Class<T>): T?

    /**
     * Returns extension managed by the ChromeExtensionManager that matches the provided extension
     * id. Use [getExtensions] if you need to obtain an array of extensions.
     */
    public fun <T> getExtension(extensionId: StandardChromeExtension): T?

    /**
     * Returns extension managed by the ChromeExtensionManager that matches the provided extension
     * id. Use [getExtensions] if you need to obtain an array of extensions.
     */
    public fun <T> getExtension(extensionId: String): T?

    /**
     * Returns list of extensions managed by the ChromeExtensionManager that match the provided
     * class parameter.
     */
    public fun <T> getExtensions(clazz: Class<T>): Iterable<T>

    /**
     * Performs the given [Consumer] action on each extension object that matches the provided
     * class parameter.
     */
    public fun <T> execute(clazz: Class<T>, consumer: Consumer<T>)

    /**
     * Invokes the [block] function on each managed object that is an instance of the [clazz]
     * parameter.
     * @param clazz The class of the extension to be found.
     * @param block A function that is invoked for each matching extension.
     * @return A boolean indicating whether at least one extension was found and processed.
     */
    public operator fun <T> invoke(clazz: Class<T>, block: (T) -> Unit): Boolean

    /**
     * Invokes the [block] function on each managed object that is an instance of the [clazz] KClass.
     * It converts the KClass to a Java Class<T> and delegates to the primary [invoke] function.
     * @param clazz The KClass of the extension to be found.
     * @param block A function that is invoked for each matching extension.
     * @return A boolean indicating whether at least one extension was found and processed.
     */
    public operator fun <T : Any> invoke(clazz: KClass<T>, block: (T) -> Unit): Boolean

    /**
     * ChromeExtensionManagerImpl makes this call last during construction, after every extension
     * is registered.
     */
    public fun interface ChromeExtensionManagerAware {
        public fun setChromeExtensionManager(chromeExtensionManager: ChromeExtensionManager)
    }

    /**
     * ChromeExtensionManagerImpl makes this call first during construction, before the activity
     * manager and the manager itself are handed out.
     */
    public fun interface ScopedDependenciesAware {
        public fun setScopedDependencies(dependencies: ExtensionDependencies)
    }

    /**
     * ChromeExtensionManagerImpl makes this call second, with one instance shared by all
     * extensions of that manager.
     */
    public fun interface ActivityManagerForChromeExtensionsAware {
        public fun setActivityManagerForChromeExtensions(
            activityManagerForChromeExtensions: ActivityManagerForChromeExtensions
        )
    }

    /**
     *  Scoped services handed to extensions that implement [ScopedDependenciesAware].
     */
    public interface ExtensionDependencies {
        public val contextService: ContextService
        public val subnavService: SubnavService
    }
}
