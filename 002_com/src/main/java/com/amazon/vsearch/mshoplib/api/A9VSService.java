package com.amazon.vsearch.mshoplib.api;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * API for functionality common to A9 visual search from entry points across the app
 */
public interface A9VSService {

    /**
     * Launches the Camera for A9 visual search results.
     *
     * @param a9VsIntent The intent holding all the variables including the entryPoint
     */
    void startA9VSBaseFragment(Intent a9VsIntent);

    /**
     * Launches the Camera for A9 visual search results with a requestCode.
     *
     * @param fragment The calling fragment
     * @param a9VsIntent The intent holding all the variables including the entryPoint
     * @param requestCode int
     * @return The guid of the workflow
     */
    String startA9VSBaseFragmentForResult(final Fragment fragment, final Intent a9VsIntent, final int requestCode);

    /**
     * Launches the Camera for A9 visual search results with a requestCode.
     *
     * @param activity The calling activity as an Activity object
     * @param a9VsIntent The intent holding all the variables including the entryPoint
     * @param requestCode int
     */
    void startA9VSBaseFragmentForResult(final Activity activity, final Intent a9VsIntent, final int requestCode);

    /**
     * It updates the ingress image of search bar icon depending on the theme
     * @return The ingress icon's drawable resource's id
     */
    int updateSearchBarIngressIcon();
}
