/*
 * Defines the contract through which the hosting activity hands layout, web client, first page
 * request, back handling and result return to whichever flow DelegateProvider chose.
 */
package com.amazon.mShop.kuber.rendering.delegates

import com.amazon.mShop.web.MShopWebViewClient
import com.amazon.mobile.mash.MASHWebView
import com.amazon.mobile.mash.api.NavigationParameters
import com.amazon.mobile.mash.navigate.FragmentStack
import org.apache.cordova.CordovaInterface

interface RenderingDelegate {

    /**
     * Nullable in the contract; implementations may narrow the return to non-null.
     */
    fun getFragmentStack(): FragmentStack?

    fun getWebViewClient(ci: CordovaInterface?, webView: MASHWebView?): MShopWebViewClient

    fun getNavigationParameters(): NavigationParameters

    fun handleBackButtonPress()

    fun setResult()
}
