/*
 * Creates ConfigurableWebFragment instances for one URL and supplies their dependencies.
 * newInstance puts a random UUID token in the fragment's arguments and maps that token to the URL
 * on the fragment, so the URL itself is not stored in the arguments. The dependency object is kept
 * in a field shared by newInstance and setFragmentDependency, which attaches it to a fragment
 * handed back to the generator. Navigation interception goes to the current fragment when it
 * implements the interception interface.
 */
package com.amazon.mShop.webview

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.amazon.core.services.context.ContextService
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.webview.javascript.JavascriptProvider
import com.amazon.mShop.webview.metrics.WebViewInstrumentation
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.state.NavigationInterceptionDelegate

import java.util.UUID
import java.util.function.Supplier

/**
 * Generator class used to create a new [ConfigurableWebFragment].
 */
open class ConfigurableWebFragmentGenerator(private val url: String, private val dependencies: Dependencies) :
    FragmentGenerator() {

    interface Dependencies: WebViewInstrumentation.Dependencies, ConfigurableWebviewBottomNavBarController.Dependencies {
        fun delegateSupplier(): Supplier<ConfigurableWebViewDelegate>

        fun navigationService(): NavigationService
    }

    /**
     * Set in newInstance, or by setFragmentDependency when no newInstance has run yet.
     */
    private var fragmentDependencies: ConfigurableWebFragment.Dependencies? = null

    /**
     * Subclasses override this to supply a fragment subtype. Each read creates a new fragment.
     */
    protected open val newConfigurableWebFragment: ConfigurableWebFragment
        get() = ConfigurableWebFragment()

    override fun newInstance(): Fragment {
        val args = Bundle()
        val tokenUUID: UUID = UUID.randomUUID()
        args.putSerializable("url_token", tokenUUID)
        // Replaces any earlier value, so every newInstance call gives its fragment a new
        // dependency object.
        fragmentDependencies = fragmentDependencies()
        val fragment: ConfigurableWebFragment = newConfigurableWebFragment.apply {
            setDependency(fragmentDependencies)
            arguments = args
            addUrlMapping(tokenUUID, url)
        }
        return fragment
    }

    protected open fun fragmentDependencies(): ConfigurableWebFragment.Dependencies {
        return object : ConfigurableWebFragment.Dependencies {
            /**
             * These lazy delegates build the instrumentation, the supplier's delegate and the
             * JavaScript provider only when the fragment first asks for them. Each one is then
             * reused for the life of this dependency object.
             */
            private val instrumentation by lazy { WebViewInstrumentation(dependencies) }
            private val delegate by lazy { dependencies.delegateSupplier().get() }
            private val javascriptProvider by lazy { JavascriptProvider() }

            override fun contextService(): ContextService = dependencies.contextService()
            override fun navigationService(): NavigationService = dependencies.navigationService()

            override fun webviewInstrumentation(): WebViewInstrumentation = instrumentation
            override fun delegate(): ConfigurableWebViewDelegate = delegate
            override fun javascriptProvider(): JavascriptProvider = javascriptProvider
            override fun dcmMetricsProvider(): DcmMetricsProvider = dependencies.dcmMetricsProvider()
            override fun weblabService(): WeblabService = dependencies.weblabService()
        }
    }

    /**
     * Pops go to the fragment first, so it can step back through its web history.
     */
    override fun getNavigationInterceptionDelegate(): NavigationInterceptionDelegate? =
        fragment as? NavigationInterceptionDelegate

    override fun setFragmentDependency(fragment: Fragment) {
        // Fragments of other types get no dependencies.
        if (fragment is ConfigurableWebFragment) {
            // Reuses the dependencies from an earlier newInstance and creates them only when none
            // exist.
            if (fragmentDependencies == null) {
                fragmentDependencies = fragmentDependencies()
            }
            fragment.setDependency(fragmentDependencies)
        }
    }
}
