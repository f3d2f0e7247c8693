/*
 * Receives the result of the trigger request and logs it at debug level. A response whose status
 * is FAILURE and any transport error both go on to logFailure.
 */
package com.amazon.vsearch.vlad;

import android.util.Log;

import com.a9.mobile.api.networkutils.NetworkResponseListener;
import com.a9.mobile.api.triggercall.VLADServerTriggerResponse;
import com.android.volley.VolleyError;

public class VLADServerTriggerCallListener implements NetworkResponseListener<VLADServerTriggerResponse> {

    private static final String TAG = VLADServerTriggerCallListener.class.getSimpleName();
    private static final String FAILURE = "FAILURE";

    public VLADServerTriggerCallListener() {
    }

    @Override
    public void onResponse(VLADServerTriggerResponse serverTriggerResponse ) {

        Log.d(TAG,"onResponse status received from the server: "+serverTriggerResponse.getStatus());
        // equalsIgnoreCase, so "failure" or "Failure" also counts; any other status is only
        // logged.
        if(serverTriggerResponse.getStatus().equalsIgnoreCase(FAILURE)) {

            logFailure();
        }

    }

    @Override
    public void onFailure(VolleyError volleyError) {

        Log.d(TAG, "onFailure received from the server: " + volleyError.getMessage());
        logFailure();
    }

    private void logFailure(){}
}
