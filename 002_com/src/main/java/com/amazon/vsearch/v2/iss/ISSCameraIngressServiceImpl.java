/*
 * Swaps the camera ingress layout into a given ViewStub and returns the resulting list view, or a
 * detached view built from the app context if a NullPointerException occurs.
 */
package com.amazon.vsearch.v2.iss;

import android.util.Log;
import android.view.ViewStub;

import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;

/**
 * This service inflates the ingress list view from a ViewStub.
 */
public class ISSCameraIngressServiceImpl{

    private String TAG = ISSCameraIngressServiceImpl.class.getSimpleName();

    public ISSCameraIngressListView inflateISSCameraIngressListView(final ViewStub issViewStub) {
        try {
            issViewStub.setLayoutResource(R.layout.iss_camera_ingresses);
            // The cast only works while the layout's root is ISSCameraIngressListView; any other
            // root throws an uncaught ClassCastException.
            return (ISSCameraIngressListView) issViewStub.inflate();
        } catch (NullPointerException exception) {
            Log.d(TAG, "Cannot Inflate ISSCameraIngressListView");
            // The fallback view has no parent and no XML attributes.
            return new ISSCameraIngressListView(VSearchApp.getInstance().getContext(), null);
        }
    }
}
