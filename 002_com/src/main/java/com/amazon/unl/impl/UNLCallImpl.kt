package com.amazon.unl.impl

import com.amazon.unl.UNLCall
import okhttp3.Call

/**
 * A [UNLCall] over the OkHttp call that carries it.
 */
internal class UNLCallImpl(private val call: Call) : UNLCall {
    override fun cancel() = call.cancel()
}
