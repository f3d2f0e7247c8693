package com.amazon.mShop.weblab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopWeblabDebugActivityStartTest {

    @Test
    public void savedOverridesGoIntoTheExperimentCookie() {
        final Application application = FirstScreen.start();
        final Intent intent = ActivityUtils.getStartActivityIntent(application, MShopWeblabDebugActivity.class, -1)
                .putExtra("initialCookieInTextView", "MSHOP_TEST_1:T1");
        final MShopWeblabDebugActivity activity =
                Robolectric.buildActivity(MShopWeblabDebugActivity.class, intent).setup().get();
        assertEquals("MSHOP_TEST_1:T1", ((TextView) activity.findViewById(R.id.weblab_debug_cookie_text)).getText().toString());

        activity.findViewById(R.id.weblab_debug_save_button).performClick();

        assertEquals("Weblab overrides saved", ShadowToast.getTextOfLatestToast());
        assertTrue(WeblabDebugUtil.getWeblabCookie(application).contains("MSHOP_TEST_1:T1"));
    }
}
