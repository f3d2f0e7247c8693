package com.amazon.vsearch.lens.network.internal

import android.content.Context
import com.amazon.vsearch.lens.api.config.Credentials
import com.amazon.vsearch.lens.api.config.HostInfo
import com.amazon.vsearch.lens.api.config.TrackingInfo
import com.amazon.vsearch.lens.api.internal.NetworkManager
import com.amazon.vsearch.lens.network.exceptions.CredentialsMissingException
import com.amazon.vsearch.lens.network.exceptions.HostInfoMissingException
import java.util.concurrent.Executor
import okhttp3.Interceptor

/**
 * Builder which creates the [NetworkManager]
 *
 */
class NetworkManagerBuilder {
    private var credentials: Credentials? = null
    private var hostInfo: HostInfo? = null
    private var callbackExecutor: Executor? = null
    private var requestInterceptor: Interceptor? = null
    /**
     * Default timeout in milliseconds. The builder always passes this value to the facade, so the
     * facade's own 10000 default is never used from here.
     */
    private var defaultNetworkTimeout: Long = 5000L
    private var context: Context? = null
    /**
     * Optional. If it is never set, a default-constructed TrackingInfo is passed to the manager.
     */
    private var trackingInfo : TrackingInfo = TrackingInfo()

    companion object {
        private const val LANGUAGE_CODE = "lang"
    }

    /**
     * Base body params for StyleSnap and ProductSearch. The "lang" entry from hostInfo is added
     * after these, so it overrides any "lang" key here.
     */
    private val defaultBodyParams : MutableMap<String, String> = mutableMapOf()

    /**
     * Mandatory parameter.

     * @param creds to provide a credential for a service
     */
    fun credentials(creds: Credentials): NetworkManagerBuilder {
        this.credentials = creds
        return this
    }

    /**
     * Mandatory parameter.
     * Provides the host info such as the server URL and language code essential for network calls.
     * @param info host information
     */
    fun hostInfo(info: HostInfo): NetworkManagerBuilder {
        this.hostInfo = info
        return this
    }

    /**
     * Mandatory parameter.
     * @param executor used to execute the callback
     */
    fun callbackExecutor(executor: Executor): NetworkManagerBuilder {
        this.callbackExecutor = executor
        return this
    }

    /**
     * Optional parameter
     * @param interceptor used to intercept the request
     */
    fun requestInterceptor(interceptor: Interceptor): NetworkManagerBuilder {
        this.requestInterceptor = interceptor
        return this
    }

    /**
     * Optional parameter
     * @param defaultNetworkTimeout Sets the default network call timeout milliseconds
     */
    fun defaultNetworkTimeout(defaultNetworkTimeout: Long): NetworkManagerBuilder {
        this.defaultNetworkTimeout = defaultNetworkTimeout
        return this
    }

    /**
     * Mandatory parameter
     * @param ctx is android context
     */
    fun context(ctx: Context): NetworkManagerBuilder {
        this.context = ctx
        return this
    }

    /**
     * Optional parameter
     * @param info network call tracking information
     */
    fun trackingInfo(info: TrackingInfo): NetworkManagerBuilder{
        this.trackingInfo = info
        return this
    }

    /**
     * StyleSnap and ProductSearch receive the same params map. cacheSize is not passed, so the
     * facade's 10 MiB default applies.
     */
    private fun createFacade(
        context: Context,
        hostInfo: HostInfo,
        requestInterceptor: Interceptor?,
        executor: Executor
    ): NetworkFacade {
        //common params
        val commonBodyParams = defaultBodyParams + mapOf(
            LANGUAGE_CODE to hostInfo.languageCode)

        return NetworkFacade(
            context = context,
            styleSnapRequestParams = commonBodyParams,
            productSearchRequestParams = commonBodyParams,
            visualSearchBaseUrl = hostInfo.a9vsServerURL,
            configBaseUrl = "",
            requestInterceptor = requestInterceptor,
            executor = executor,
            networkTimeout = defaultNetworkTimeout
        )
    }

    /**
     * Used to build the network manager
     */
    @Synchronized
    fun build(): NetworkManager {
        // Checks run in order: credentials, host info, context, executor. Only the first missing
        // value is reported. build is synchronized, but the setters are not.
        val creds =
            credentials ?: throw CredentialsMissingException("Credentials should be provided")
        val hostInf = hostInfo ?: throw HostInfoMissingException("HostInfo should be provided")
        val ctx = context ?: throw IllegalArgumentException("context cannot be null")

        //callback executor must be provided
        val callbackExec = callbackExecutor ?: throw IllegalArgumentException(
            "callbackExecutor cannot be null"
        )
        // Every build creates a new facade with its own Retrofit clients. Its cache directories
        // are the same fixed paths used by any other facade.
        val facade = createFacade(ctx,hostInf, requestInterceptor, callbackExec)

        return NetworkManagerImpl(
            networkFacade = facade,
            credentials = creds,
            trackingInfo = trackingInfo
        )
    }
}
