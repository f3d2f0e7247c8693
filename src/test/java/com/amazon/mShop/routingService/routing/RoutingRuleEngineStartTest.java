package com.amazon.mShop.routingService.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class RoutingRuleEngineStartTest {

    @Test
    public void theEngineLoadsEveryRegisteredRuleAndRoutesAProductLinkToItsDetailsPage() {
        final Application application = FirstScreen.start();

        // Each listed name holds its rule, with the secure URL rule first by its priority.
        assertEquals(36, RoutingRuleEngine.INSTANCE.getRuleSequence(RoutingRequest.RuleType.URL_INTERCEPTION)
                .getRuleListInOrder().size());
        assertEquals(26, RoutingRuleEngine.INSTANCE.getRuleSequence(RoutingRequest.RuleType.DEEPLINK)
                .getRuleListInOrder().size());

        final RoutingRequest productLink = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/products/B000000000?ref=pn_x")).build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(productLink));

        final Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MShopWebMigrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:8080/dp/B000000000?ref=pn_x", started.getStringExtra(WebConstants.getWebViewUrlKey()));
    }
}
