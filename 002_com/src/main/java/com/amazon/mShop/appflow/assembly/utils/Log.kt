package com.amazon.mShop.appflow.assembly.utils

/**
 * The assembler's logging: each message is led by its tags, such as "[node-1][Next]".
 */
internal object Log {

    fun d(tag: String, message: String, tags: List<String> = emptyList()) {
        android.util.Log.d(tag, LogUtils.formatTags(tags) + message)
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        android.util.Log.e(tag, message, throwable)
    }

    fun e(tag: String, throwable: Throwable, tags: List<String> = emptyList()) {
        android.util.Log.e(tag, LogUtils.formatTags(tags) + throwable.message, throwable)
    }
}
