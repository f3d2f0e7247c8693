/*
 * Runs the app's start sequence, then creates KuberRenderingActivity with a upi pay link and the
 * UPIIntent use case. It checks that the activity builds a fragment stack and stays open, and that
 * the same activity created without an intent finishes at once.
 */
package com.amazon.mShop.kuber.rendering.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class KuberRenderingActivityTest {

    @Test
    public void aUpiIntentGetsItsPageStackAndAnUnknownUseCaseClosesAtOnce() {
        // The user opens the app first: its home screen runs the start sequence.
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final Intent upi = new Intent(context, KuberRenderingActivity.class)
                .setData(Uri.parse("upi://pay?pa=shop@bank&am=10.00"))
                .putExtra("UseCase", "UPIIntent").putExtra("sourceApp", "com.example.merchant");
        // Only create() runs, so the use case is handled by the end of onCreate.
        final KuberRenderingActivity activity = Robolectric.buildActivity(KuberRenderingActivity.class, upi).create().get();
        assertNotNull(activity.getFragmentStack());
        assertFalse(activity.isFinishing());

        // With no use-case extra the activity finishes during create.
        assertTrue(Robolectric.buildActivity(KuberRenderingActivity.class).create().get().isFinishing());
    }
}
