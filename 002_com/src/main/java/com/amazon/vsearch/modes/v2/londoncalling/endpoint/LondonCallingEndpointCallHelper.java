/*
 * Keeps one shared helper that, after init, holds the visual-search account and server URL, a weak
 * reference to the context, a Volley request queue and a DeviceInfo. clear tears the queue down
 * and drops the shared instance, so the next getInstance returns a fresh helper that needs init
 * again.
 */
package com.amazon.vsearch.modes.v2.londoncalling.endpoint;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;

import java.lang.ref.WeakReference;

public class LondonCallingEndpointCallHelper {

    private static final String TAG = LondonCallingEndpointCallHelper.class.getSimpleName();
    private static String mVisualSearchServerUrl;
    private static ClientAccountInfo sVisualSearchAccount;

    /**
     * Weak so the helper does not keep the context alive; init uses it to create the request
     * queue.
     */
    private WeakReference<Context> mContextRef;
    private static RequestQueue mRequestQueue;
    private ClientDeviceInfo mDeviceInfo;

    private static LondonCallingEndpointCallHelper sTriggerCallHelper;

    private LondonCallingEndpointCallHelper() {
    }

    public static synchronized LondonCallingEndpointCallHelper getInstance() {
        if (sTriggerCallHelper == null) {
            sTriggerCallHelper = new LondonCallingEndpointCallHelper();
        }
        return sTriggerCallHelper;
    }

    public void init(ClientAccountInfo clientAccountInfo, Context context, FlowStateEngineParameters params) {
        sVisualSearchAccount = clientAccountInfo;
        mVisualSearchServerUrl = params.getVisualSearchServerUrl();
        mContextRef = new WeakReference<>(context);
        mRequestQueue = Volley.newRequestQueue(mContextRef.get());
        mDeviceInfo = new DeviceInfo(context, params);
    }

    /**
     * Requires init to have run first, since it uses the queue created there; the static URL,
     * account and queue fields stay set.
     */
    public void clear() {
        mRequestQueue.getCache().clear();
        mRequestQueue.stop();
        sTriggerCallHelper = null;
    }

}
