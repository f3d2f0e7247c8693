/*
 * Checks how the parameters of a smart link are carried into the target link held in its url
 * parameter. Outer parameters are copied into the target, except those the target already has and
 * smart-link ones such as clientToken. When there is no target or nothing to copy, the same Uri
 * object comes back.
 */
package com.amazon.mShop.deeplink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartLinkUtilsTest {

    @Test
    public void thirdPartyParametersMoveIntoTheTargetButSmartLinkOnesStay() {
        final Uri smartLink = Uri.parse("https://www.example.com/dl?url=https%3A%2F%2Fwww.example.com%2Fdp%2FB0001%3Fa%3D1"
                + "&a=2&tag=partner&clientToken=token");

        final Uri target = Uri.parse(SmartLinkUtils.persistThirdPartyParameters(smartLink).getQueryParameter("url"));

        // The target's own a=1 wins over the outer a=2.
        assertEquals("1", target.getQueryParameter("a"));
        assertEquals("partner", target.getQueryParameter("tag"));
        assertEquals(null, target.getQueryParameter("clientToken"));
    }

    @Test
    public void linksWithoutTargetOrNewParametersAreReturnedAsTheyCame() {
        final Uri noTarget = Uri.parse("https://www.example.com/dp/B0001?tag=partner");
        assertSame(noTarget, SmartLinkUtils.persistThirdPartyParameters(noTarget));

        final Uri nothingToAdd = Uri.parse("https://www.example.com/dl?url=https%3A%2F%2Fwww.example.com%2F&clientToken=t");
        assertSame(nothingToAdd, SmartLinkUtils.persistThirdPartyParameters(nothingToAdd));
    }
}
