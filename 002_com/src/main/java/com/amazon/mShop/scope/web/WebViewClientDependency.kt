/*
 * Declares the services a web view client needs. MShopWebScope implements it by forwarding each
 * one to its own Dependencies, so the scope can be passed wherever this interface is expected.
 */
package com.amazon.mShop.scope.web

import com.amazon.mShop.assetscache.api.AssetsCacheHolder
import com.amazon.mShop.latency.StartupLatencyLogger
import com.amazon.mShop.mash.api.MShopMASHJumpStartService
import com.amazon.mShop.mash.api.MShopMASHService
import com.amazon.mShop.voice.api.VoiceAssistantService
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler

interface WebViewClientDependency {
    fun assetsCacheHolder(): AssetsCacheHolder
    fun localeMismatchHandler(): LocaleMismatchHandler
    fun mashJumpStartService(): MShopMASHJumpStartService
    fun mashService(): MShopMASHService
    fun startupLatencyLogger(): StartupLatencyLogger
    fun voiceAssistantService(): VoiceAssistantService
}
