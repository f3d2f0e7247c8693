/*
 * After the first screen starts, fetches the registered font service and checks that it returns a
 * bold Ember typeface unchanged. It then writes a fake weblab fixed at T1 straight into the weblab
 * registry's static map under the Ember V2 id. Then it checks that the same call now returns a
 * different typeface that keeps the bold style.
 */
package com.amazon.mShop.font.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.font.api.FontService;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.weblab.mobile.IMobileWeblab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * In an English store that its marketplace condition does not list, the registered font service keeps the app's
 * Ember typeface, until the condition's Ember V2 weblab is at T1: then it draws with the system typeface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class, qualifiers = "en-rUS")
public class FontServiceStartTest {

    /**
     * A fake weblab whose treatment is always T1 with default C, and which wraps no mobile weblab
     * object.
     */
    private static final class TreatmentOne implements Weblab {
        @Override public String getName() { return "MSHOP_ANDROID_NEW_FONT_194024"; }
        @Override public void trigger() { }
        @Override public String triggerAndGetTreatment() { return "T1"; }
        @Override public String getTreatment() { return "T1"; }
        @Override public String getDefaultTreatment() { return "C"; }
        @Override public IMobileWeblab getWeblab() { return null; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theEmberTypefaceGivesWayToTheSystemOneUnderTheEmberV2Weblab() throws Exception {
        FirstScreen.start();
        final Typeface ember = Typeface.create("amazonember_rg", Typeface.BOLD);
        final FontService fontService = ShopKitProvider.getService(FontService.class);
        assertSame(ember, fontService.adjustTypeface(ember));

        // Called before the reflective read, since the cast and put that follow rely on sWeblabs
        // being a non-null map by then; the fake goes in under the Ember V2 resource id and
        // replaces any earlier entry for that key.
        Weblabs.getWeblabs();
        final Field weblabs = Weblabs.class.getDeclaredField("sWeblabs");
        weblabs.setAccessible(true);
        ((Map<Object, Weblab>) weblabs.get(null)).put(R.id.MSHOP_EMBER_V2, new TreatmentOne());
        // With the fake at T1 the same call must now give a new Typeface object, which still has
        // the BOLD style.
        final Typeface adjusted = fontService.adjustTypeface(ember);
        assertNotSame(ember, adjusted);
        assertEquals(Typeface.BOLD, adjusted.getStyle());
    }
}
