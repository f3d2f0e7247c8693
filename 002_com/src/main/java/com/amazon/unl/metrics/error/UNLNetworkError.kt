/*
 * Builds a network error report for the app's error logging and copies its fields onto an outgoing
 * event. The Builder constructor records the caller's producer, class and method, plus the
 * platform, OS release, device model, network type and carrier. Optional with-calls add the code,
 * description, exception class, stack and app version. build validates the manual fields and
 * returns the same instance it filled. append runs the base append first, then copies string forms
 * of eight of these fields onto the event.
 */
package com.amazon.unl.metrics.error

import android.os.Build
import com.amazon.mobile.error.log.AppError
import com.amazon.mobile.error.log.AppErrorClass
import com.amazon.unl.metrics.MetricsHelper
import mShop.metrics.AppErrorEvent

@AppErrorClass
class UNLNetworkError internal constructor() : AppError() {

    override fun append(appErrorEvent: AppErrorEvent?) {
        super.append(appErrorEvent)
        // A null event is skipped entirely. A field that was never set reads as null, so the
        // event's existing property is left as it was.
        appErrorEvent?.run {
            getErrorFieldInString("errorObject")?.let { this.errorObject = it }
            getErrorFieldInString("messageStack")?.let { this.messageStack = it }
            getErrorFieldInString("platform")?.let { this.platform = it }
            getErrorFieldInString("platformVersion")?.let { this.platformVersion = it }
            getErrorFieldInString("deviceName")?.let { this.deviceName = it }
            getErrorFieldInString("networkType")?.let { this.networkType = it }
            getErrorFieldInString("carrier")?.let { this.carrier = it }
            getErrorFieldInString("appVersion")?.let { this.appVersion = it }
        }
    }

    /**
     * Converts any stored value with toString, so a non-string value such as an Int arrives as its
     * decimal text. A missing field stays null.
     */
    private fun getErrorFieldInString(fieldName: String): String? {
        return getErrorField(fieldName)?.toString()
    }

    class Builder(producerId: String, className: String, methodName: String) {
        /**
         * There is one instance per Builder and every call mutates it. Calling build twice returns
         * the same object, and with-calls made after build still change it.
         */
        private val error = UNLNetworkError()

        init {
            error.setErrorField(PRODUCER_ID, producerId)
            error.setErrorField(CLASS_NAME, className)
            error.setErrorField(METHOD_NAME, methodName)
            error.setErrorField(PLATFORM, METRICS_PLATFORM_ANDROID_VALUE)
            error.setErrorField(PLATFORM_VERSION, Build.VERSION.RELEASE)
            error.setErrorField(DEVICE_NAME, Build.MODEL)
            error.setErrorField(NETWORK_TYPE, MetricsHelper.rawNetworkTypeName)
            error.setErrorField(CARRIER, MetricsHelper.networkProvider)
        }

        private fun <T> withField(fieldName: String, value: T): Builder {
            error.setErrorField(fieldName, value)
            return this
        }

        fun withErrorCode(errorCode: Int) = withField(ERROR_CODE, errorCode)
        fun withErrorDescription(errorDescription: String) = withField(ERROR_DESCRIPTION, errorDescription)
        fun withExceptionClass(exceptionClass: String) = withField(ERROR_OBJECT, exceptionClass)
        fun withExceptionStack(exceptionStack: String) = withField(MESSAGE_STACK, exceptionStack)
        fun withAppVersion(appVersion: String) = withField(APP_VERSION, appVersion)
        fun build(): UNLNetworkError {
            error.descriptor.validateManualFields()
            return error
        }
    }

    companion object {
        private const val PRODUCER_ID = "producerId"
        private const val CLASS_NAME = "className"
        private const val METHOD_NAME = "methodName"
        private const val PLATFORM = "platform"
        private const val PLATFORM_VERSION = "platformVersion"
        private const val METRICS_PLATFORM_ANDROID_VALUE = "Android"
        private const val DEVICE_NAME = "deviceName"
        private const val MESSAGE_STACK = "messageStack"
        private const val APP_VERSION ="appVersion"
        private const val ERROR_CODE = "errorCode"
        private const val ERROR_DESCRIPTION = "errorDescription"
        private const val ERROR_OBJECT = "errorObject"
        private const val NETWORK_TYPE = "networkType"
        private const val CARRIER = "carrier"
    }
}
