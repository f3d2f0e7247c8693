package com.amazon.mShop.wolfgang.urlinterception;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.mash.urlrules.SecureURLHandler;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class PharmacySecureRoutingStartTest {

    @Test
    public void theSecureUrlRuleHandsAPharmacyLinkToTheRegisteredPharmacyRuleAndNoOtherLink() {
        final Application application = FirstScreen.start();
        final SecureURLHandler secureUrls = new SecureURLHandler();

        assertTrue(secureUrls.handle(link(application, "https://pharmacy.amazon.com/orders")));
        assertFalse(secureUrls.handle(link(application, "https://www.example.com/orders")));
    }

    private static RoutingRequest link(final Application application, final String url) {
        return RoutingRequest.builder(application, RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(Uri.parse(url)).withSMASHNavType(NavigationType.USER_NAV).build();
    }
}
