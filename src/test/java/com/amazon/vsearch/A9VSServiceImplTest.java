/*
 * Calls A9VSServiceImpl.launchGalleryShare with several intents on a bare Robolectric activity,
 * and checks which of them start VSearchEntryActivity.
 */
package com.amazon.vsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start's gallery share launch: only an image that another app shared opens visual search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class A9VSServiceImplTest {

    @Test
    public void aSharedImageOpensVisualSearchAndOtherIntentsOpenNothing() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final Uri image = Uri.parse("content://photos/1");

        // Three intents must start nothing: a non-send action, a send of a text type with a
        // stream, and a send of an image type without a stream.
        A9VSServiceImpl.launchGalleryShare(new Intent(Intent.ACTION_MAIN), activity);
        A9VSServiceImpl.launchGalleryShare(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, image), activity);
        A9VSServiceImpl.launchGalleryShare(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), activity);
        // getNextStartedActivity returns null when nothing was started, so none of the three
        // launched anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A send of an image type with a stream starts visual search and passes the stream Uri on.
        A9VSServiceImpl.launchGalleryShare(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, image), activity);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VSearchEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image, started.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
