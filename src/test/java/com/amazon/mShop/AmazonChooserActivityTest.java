/*
 * Checks that the chooser activity wraps a share intent for itself, starts the system chooser with
 * the share's title and original intent when created, passes the chooser's result back unchanged
 * as its own, and then finishes.
 */
package com.amazon.mShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazonChooserActivityTest {

    @Test
    public void showsTheChooserForTheSharedIntentAndHandsItsResultBack() {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://localhost/item").putExtra(Intent.EXTRA_TITLE, "Share");
        // getIntentToStart builds an explicit intent for the chooser activity that carries the
        // share intent.
        final Intent start = AmazonChooserActivity.getIntentToStart(caller, share);
        assertEquals(AmazonChooserActivity.class.getName(), start.getComponent().getClassName());

        final AmazonChooserActivity chooser = Robolectric.buildActivity(AmazonChooserActivity.class, start).setup().get();
        final ShadowActivity shadow = shadowOf(chooser);
        final Intent shown = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shown.getAction());
        assertEquals("Share", shown.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent target = shown.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://localhost/item", target.getStringExtra(Intent.EXTRA_TEXT));

        final Intent picked = new Intent().putExtra("picked", "mail");
        // receiveResult delivers the result to the chooser activity as if the system chooser had
        // returned it.
        shadow.receiveResult(shown, Activity.RESULT_OK, picked);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extras of the picked intent reach the caller unchanged.
        assertEquals("mail", shadow.getResultIntent().getStringExtra("picked"));
    }
}
