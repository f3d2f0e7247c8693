package com.amazon.unl.metrics.error

import com.amazon.core.services.context.ContextService
import com.amazon.mobile.error.log.AppErrorLogHandler
import com.amazon.platform.service.ShopKitProvider

/**
 * Logs the network layer's errors through the app's error log handler, to the destinations it is set to.
 */
internal class ErrorLogHandler private constructor(private val appErrorLogHandler: AppErrorLogHandler) {

    /**
     * Without the app's context service (a client made before the app starts) the error is not logged.
     */
    fun log(error: UNLNetworkError) {
        val context = try {
            ShopKitProvider.getService(ContextService::class.java).appContext
        } catch (e: Exception) {
            return
        }
        appErrorLogHandler.log(error, context)
    }

    companion object {
        fun create(appErrorLogHandler: AppErrorLogHandler) = ErrorLogHandler(appErrorLogHandler)
    }
}
