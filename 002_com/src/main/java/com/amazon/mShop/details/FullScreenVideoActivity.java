package com.amazon.mShop.details;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Plays the video of the "VideoURI" extra over the whole screen; back or the video's end closes it.
 */
public class FullScreenVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("video-uri", getIntent().getParcelableExtra("VideoURI"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FullScreenVideoFragment.newInstance(args), FullScreenVideoFragment.TAG)
                    .commit();
        }
    }
}
