/*
 * Starts the full application and finds the rule registered as ImmersiveVisualExperienceHandler in
 * the routing registration point. It builds that rule through RoutingRuleParser, as the engine
 * does. It then shows the rule matching an /ive link but not a /dp link. It also shows that, with
 * SSNAP available but its link manager refusing the link, handle declines, so no activity starts.
 */
package com.amazon.mShop.routingService.routing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ImmersiveVisualExperienceRuleStartTest {

    @Test
    public void anIveLinkIsClaimedByTheRegisteredRuleButStaysOnTheWebWithoutPictureInPicture() {
        final Application application = FirstScreen.start();
        // rule stays null if no element has that name, and the first match would then throw. A
        // later element with the same name would replace an earlier one.
        RoutingRule rule = null;
        for (ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor("com.amazon.platform.routing.rule.registration")) {
            if ("ImmersiveVisualExperienceHandler".equals(element.getAttribute("name"))) {
                rule = RoutingRuleParser.parse(element).getRuleInstance();
            }
        }
        // Both requests are URL_INTERCEPTION requests on the same host, and only the path differs.
        final RoutingRequest ive = request(application, "https://www.amazon.com/ive?asin=B000000000");

        assertTrue(rule.match(ive));
        assertFalse(rule.match(request(application, "https://www.amazon.com/dp/B000000000")));
        // SSNAP is up, but no feature of its link manager takes the link, so the rule hands off nothing.
        final SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
        assertTrue(ssnapService.isAvailable());
        assertFalse(ssnapService.getLinkManager().canHandleInterceptedLink(ive.getUri()));
        // handle returns false and starts no activity, so the link is left to the web.
        assertFalse(rule.handle(ive));
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    private static RoutingRequest request(final Application application, final String url) {
        return RoutingRequest.builder(application, RoutingRequest.RuleType.URL_INTERCEPTION).withUri(Uri.parse(url)).build();
    }
}
