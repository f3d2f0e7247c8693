/*
 * Checks that ShareAndroidModule shares a file from the app's cache through a content URI whose
 * authority is the app's file provider, and that it resolves the promise with true. The React
 * context is resumed with a Robolectric activity so the module has an activity to start the share
 * from. The promise is a proxy that records the method name together with the first argument.
 */
package com.amazon.mobile.koko;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAndroidModuleTest {

    @Test
    public void aFileOfTheAppGoesOutThroughTheManifestsFileProvider() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes the activity the context's current one, which is where the test later
        // looks for the started intent.
        reactContext.onHostResume(activity);
        final File file = new File(activity.getCacheDir(), "shot.png");
        // An empty file is enough, since only its path and the resulting URI are checked.
        file.createNewFile();
        final Object[] settled = new Object[1];
        // Joining the method name with the first argument gives "resolvetrue" for resolve(true). A
        // reject would record "reject" followed by its first argument.
        final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, method, args) -> settled[0] = method.getName() + args[0]);

        new ShareAndroidModule(reactContext).share("Share", "Look", file.getPath(), promise);

        assertEquals("resolvetrue", settled[0]);
        // The started intent carries the send intent in its EXTRA_INTENT extra, and the send
        // intent carries the stream URI and the text.
        final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".koko.fileprovider", and the text extra is the
        // second argument passed to share.
        assertEquals(activity.getPackageName() + ".koko.fileprovider", uri.getAuthority());
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
