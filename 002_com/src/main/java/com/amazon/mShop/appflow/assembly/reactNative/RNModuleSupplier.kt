package com.amazon.mShop.appflow.assembly.reactNative

import aapi.client.react.AmazonApiModule
import com.amazon.appflow.datastream.react.AAPIDataStreamPackage
import com.amazon.mobile.ssnap.components.api.MShopReactNativePackageSupplier
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * AppFlow's native modules for each React instance that SSNAP builds: the assembler, the data streams that it
 * and the experience's cards read, and the typed API's observables. Registered at the shared-component point.
 */
class RNModuleSupplier : MShopReactNativePackageSupplier {

    override fun createNativeModules(reactApplicationContext: ReactApplicationContext): List<NativeModule> =
        listOf<NativeModule>(AppAssemblerRNModule(reactApplicationContext)) +
            AAPIDataStreamPackage().createNativeModules(reactApplicationContext) +
            AmazonApiModule(reactApplicationContext)

    /** AppFlow's modules show no views of their own. */
    override fun createViewManagers(reactApplicationContext: ReactApplicationContext): List<ViewManager<*>> =
        emptyList()
}
