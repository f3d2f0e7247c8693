/*
 * Creates MShopTaskHandlerActivity with no intent under a plain Application and checks that it is
 * already finishing by the end of create.
 */
package com.amazon.mShop.kuber.rendering.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopTaskHandlerActivityTest {

    @Test
    public void theTaskHandlerClosesItsTaskAtOnce() {
        assertTrue(Robolectric.buildActivity(MShopTaskHandlerActivity.class).create().get().isFinishing());
    }
}
