/*
 * Checks that ChromePageTypeHelper.getPageType maps a URL to a page type name by its path, so a
 * ref segment and query on an account URL still give YourAccount, and an unmatched path or a null
 * URL gives Other.
 */
package com.amazon.mShop.chrome.extensions;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromePageTypeHelperTest {

    @Test
    public void fallsBackToTheChromeUrlPatternsWithoutTheRefMarker() {
        assertEquals("YourAccount", ChromePageTypeHelper.getPageType("https://www.example.com/gp/aw/ya/ref=nav_ya?x=1"));
        assertEquals("YourOrders",
                ChromePageTypeHelper.getPageType("https://www.example.com/gp/your-account/order-history"));
        assertEquals("Other", ChromePageTypeHelper.getPageType("https://www.example.com/unknown/page"));
        // The cast picks the String overload of getPageType, and a null URL yields Other instead
        // of throwing.
        assertEquals("Other", ChromePageTypeHelper.getPageType((String) null));
    }
}
