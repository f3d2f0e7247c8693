/*
 * Verifies that SkinConfigHelper turns hex colour strings into gradient drawables. A single colour
 * becomes two equal stops, giving a solid fill, while an array maps each string to one stop in
 * order.
 */
package com.amazon.mShop.skin;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.graphics.Color;

import com.amazon.mShop.platform.AndroidPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinConfigHelperTest {

    @Before
    public void setUp() {
        // Runs before each case so the helper's static calls find the platform set up over
        // Robolectric's application.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oneColourGivesASolidFillAndSeveralAGradient() {
        // "#FF0000" yields {RED, RED}: the one colour fills both ends of the gradient.
        assertArrayEquals(new int[]{Color.RED, Color.RED},
                SkinConfigHelper.createDrawable("#FF0000").getColors());
        assertArrayEquals(new int[]{Color.BLACK, Color.WHITE},
                SkinConfigHelper.createDrawable(new String[]{"#000000", "#FFFFFF"}).getColors());
    }
}
