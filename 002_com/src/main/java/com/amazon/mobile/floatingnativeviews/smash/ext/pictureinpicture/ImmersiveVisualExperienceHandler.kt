/*
 * Routes navigation requests for the listed marketplace hosts into an experience opened through
 * the shared picture-in-picture manager. match picks the request: live broadcast paths apply only
 * when an experiment reports treatment T1, while the two fixed paths always apply. handle then
 * requires the URI, an available SsnapService whose link manager accepts the link, and
 * picture-in-picture availability, and returns false if any is missing.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import androidx.annotation.Keep

import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher
import com.amazon.mobile.mash.weblab.WebLabUtil
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.navigation.api.routing.RoutingRequest
import com.amazon.platform.navigation.api.routing.RoutingRule
import com.amazon.platform.service.ShopKitProvider

@Keep
class ImmersiveVisualExperienceHandler : RoutingRule {

    private val LIVE_PIP_WEBLAB = "AL_CAT_PIP_ANDROID_512034"
    /**
     * Exact-path matchers for the two fixed paths; the live matcher below uses a wildcard so any
     * subpath under the broadcast path matches.
     */
    private val matchers = listOf(
        MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath("/ive")
            .build(),
        MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath("/ivx")
            .build()
    )
    private val liveMatcher: NavigationRequestUrlMatcher = MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
        .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
        .setPath("/live/broadcast/**")
        .build()

    override fun match(request: RoutingRequest): Boolean {
        val navRequest = RoutingRequest.convertToSMASHNavRequest(request)

        // Live paths are tested first, so a live URL never reaches the other matchers and is
        // refused whenever the experiment is not T1.
        if (liveMatcher.matches(navRequest)) {
            return WebLabUtil.isWeblabEqualToTreatment(LIVE_PIP_WEBLAB, "T1")
        } else {
            return matchers.any { it.matches(navRequest) }
        }
    }

    override fun handle(request: RoutingRequest): Boolean {
        val ssnapService = ShopKitProvider.getServiceOrNull(SsnapService::class.java)
        val uri = request.uri

        // Each of these failures returns false before picture-in-picture availability is
        // consulted.
        if (uri == null || ssnapService == null || !ssnapService.isAvailable || !ssnapService.linkManager.canHandleInterceptedLink(request.uri)) {
            return false
        }

        if (!PictureInPictureManagerProvider.instance.isPictureInPictureAvailable(request.context)) {
            return false
        }

        PictureInPictureManagerProvider.instance.openPiPSupportedExperience(request.context, uri)
        return true
    }

}
