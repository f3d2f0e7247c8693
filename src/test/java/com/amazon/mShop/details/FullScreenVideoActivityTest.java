/*
 * Starts the full-screen video activity with a video Uri in its intent. It then checks that the
 * Uri reaches the fragment registered under the fragment's TAG as its "video-uri" argument, and
 * that the fragment's view is a VideoView.
 */
package com.amazon.mShop.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullScreenVideoActivityTest {

    @Test
    public void playsTheVideoOfTheIntentInTheVideoFragment() {
        Uri video = Uri.parse("http://localhost:8080/video.mp4");
        // The activity reads the Uri from the "VideoURI" extra, while the fragment receives it
        // under a different key, "video-uri".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoActivity.class)
                .putExtra("VideoURI", video);

        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FullScreenVideoFragment.TAG);
        assertEquals(video, fragment.getArguments().getParcelable("video-uri"));
        assertTrue(fragment.getView() instanceof VideoView);
    }
}
