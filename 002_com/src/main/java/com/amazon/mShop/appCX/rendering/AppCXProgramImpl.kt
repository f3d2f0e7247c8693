/*
 * Gives AppCX programs a base that satisfies ChromeExtensionManager, leaving the AppCXProgram
 * callbacks to subclasses.
 */
package com.amazon.mShop.appCX.rendering

import androidx.core.util.Consumer
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager
import com.amazon.mShop.chrome.extensions.StandardChromeExtension
import kotlin.reflect.KClass

abstract class AppCXProgramImpl : AppCXProgram, ChromeExtensionManager {
    override fun <T> getExtension(clazz: Class<T>) : T? {
        TODO("Not yet implemented")
    }

    override fun <T> getExtension(extensionId: StandardChromeExtension): T? {
        TODO("Not yet implemented")
    }

    override fun <T> getExtension(extensionId: String): T? {
        TODO("Not yet implemented")
    }

    override fun <T> getExtensions(clazz: Class<T>): Iterable<T> {
        TODO("Not yet implemented")
    }

    /**
     * This ignores the consumer, so execute never calls it for any class.
     */
    override fun <T> execute(clazz: Class<T>, consumer: Consumer<T>) {
    }

    /**
     * This never runs the block and always returns false, so callers see every invoke as not
     * handled.
     */
    override fun <T> invoke(clazz: Class<T>, block: (T) -> Unit): Boolean {
        return false
    }

    /**
     * The KClass overload behaves the same as the Class one: the block is skipped and the result
     * is false.
     */
    override fun <T : Any> invoke(clazz: KClass<T>, block: (T) -> Unit): Boolean {
        return false
    }
}
