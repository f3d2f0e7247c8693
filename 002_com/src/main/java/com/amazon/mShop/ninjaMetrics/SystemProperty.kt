package com.amazon.mShop.ninjaMetrics

import android.annotation.SuppressLint

/**
 * Reads an Android system property (such as "ro.build.type") through the platform's hidden
 * SystemProperties class; an unset property reads as "".
 */
@SuppressLint("PrivateApi")
fun getStringSystemProperty(key: String): String =
    Class.forName("android.os.SystemProperties")
        .getMethod("get", String::class.java)
        .invoke(null, key) as String
