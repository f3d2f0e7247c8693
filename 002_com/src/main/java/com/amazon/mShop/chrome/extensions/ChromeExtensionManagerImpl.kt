package com.amazon.mShop.chrome.extensions

import android.app.Activity

import androidx.core.util.Consumer

import com.amazon.mShop.chrome.extensions.ChromeExtensionManager.ActivityManagerForChromeExtensionsAware
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager.ChromeExtensionManagerAware
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager.ExtensionDependencies
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager.ScopedDependenciesAware
import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.extension.RegistryFactory
import com.google.common.collect.Iterators

import java.util.HashMap

import kotlin.reflect.KClass

/**
 * Loads the configuration elements of the given plugin point, instantiates each of them once and
 * keeps the resulting extensions in a registry.
 */
public class ChromeExtensionManagerImpl : ChromeExtensionManager {
    public interface Dependencies : ExtensionDependencies {
        public val activity: Activity
    }

    /**
     * Keys are each extension's toString(), so a later extension with the same string replaces the
     * earlier one. HashMap iteration order is not registration order.
     */
    private val registry: MutableMap<String, Any> = HashMap()

    /**
     * Every extension is registered before any setter is called, so setChromeExtensionManager sees
     * a complete registry.
     */
    public constructor(pluginName: String, dependencies: Dependencies) {
        val configurationElements =
            RegistryFactory.getRegistry().getConfigurationElementsFor(pluginName)

        for (configurationElement in configurationElements) {
            val classAttr =
                configurationElement.getAttribute(CLASS_ATTRIBUTE)

            try {
                // Requires a public no-argument constructor. If this step fails, the error is
                // logged, the element is skipped, and the loop goes on with the next one.
                val uninitializedExtension = Class.forName(classAttr).newInstance()
                // A provider is not registered itself; only the objects it returns are.
                if (uninitializedExtension is ChromeExtensionProvider) {
                    for (extension in uninitializedExtension.provideChromeExtensions()) {
                        registerExtension(extension.toString(), extension)
                    }
                } else {
                    registerExtension(uninitializedExtension.toString(), uninitializedExtension)
                }
            } catch (ex: Exception) {
                DebugUtil.Log.e(TAG, "Error initializing $classAttr", ex)
            }
        }

        // Hand the scoped dependencies, the activity manager and this manager to the extensions asking for them.
        val activityManagerForChromeExtensions =
            ActivityManagerForChromeExtensionsImpl(dependencies.activity)

        // An extension that implements several of these interfaces receives its dependencies
        // first, then the activity manager, then this manager.
        execute(ScopedDependenciesAware::class.java) { aware: ScopedDependenciesAware ->
            aware.setScopedDependencies(dependencies)
        }
        execute(ActivityManagerForChromeExtensionsAware::class.java) { aware: ActivityManagerForChromeExtensionsAware ->
            aware.setActivityManagerForChromeExtensions(activityManagerForChromeExtensions)
        }
        execute(ChromeExtensionManagerAware::class.java) { aware: ChromeExtensionManagerAware ->
            aware.setChromeExtensionManager(this)
        }
    }

    override fun <T> getExtension(clazz: Class<T>): T? {
        // When several extensions match, which one comes first depends on HashMap order and is not
        // fixed.
        return getExtensions(clazz).firstOrNull()
    }

    override fun <T> getExtension(extensionId: StandardChromeExtension): T? {
        // The enum constant's name is the key, so this finds only an extension whose toString()
        // equals that name.
        return getExtension(extensionId.name)
    }

    override fun <T> getExtension(extensionId: String): T? =
        @Suppress("UNCHECKED_CAST")
        registry[extensionId] as? T


    override fun <T> getExtensions(clazz: Class<T>): Iterable<T> {
        return object : Iterable<T> {
            /**
             * Each iterator walks the live registry values and keeps only instances of clazz, so
             * later registrations show up.
             */
            override fun iterator(): Iterator<T> {
                @Suppress("UNCHECKED_CAST")
                return Iterators.filter(
                    registry.values.iterator(),
                    clazz as Class<Any>,
                ) as Iterator<T>
            }
        }
    }

    override fun <T> execute(clazz: Class<T>, consumer: Consumer<T>) {
        for (extension: T in getExtensions(clazz)) {
            consumer.accept(extension)
        }
    }

    /**
     * Invokes the [block] function on each managed object that is an instance of the [clazz] parameter.
     * @return `true` if the number of matching extensions is greater than 0, `false` otherwise.
     */
    override fun <T> invoke(clazz: Class<T>, block: (T) -> Unit): Boolean {
        // Returns true once the block has run at least once. An empty match returns false and
        // never runs the block.
        var found = false
        for (extension: T in getExtensions(clazz)) {
            block(extension)
            found = true
        }
        return found
    }

    /**
     * A public convenience helper for Kotlin callers using a KClass reference.
     * It delegates to the primary iteration logic in the signature that uses Java `Class<T>`.
     */
    override operator fun <T : Any> invoke(clazz: KClass<T>, block: (T) -> Unit): Boolean {
        return this.invoke(clazz.java, block)
    }

    private fun registerExtension(extensionName: String, extension: Any) {
        registry[extensionName] = extension
    }

    public companion object {
        public const val CHROME_EXTENSION_PLUGIN_NAME: String = "com.amazon.mShop.chrome.extension"
        private val TAG: String = ChromeExtensionManagerImpl::class.java.simpleName
        private const val CLASS_ATTRIBUTE = "class"
    }
}
