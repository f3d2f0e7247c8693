/*
 * Lazily creates one caller whose constructor forwards its parameters, account and context to
 * LondonCallingEndpointCallHelper.init. Arguments to later getInstance calls are ignored until
 * clear or resetCache drops the instance.
 */
package com.amazon.vsearch.modes.v2.londoncalling.endpoint;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

public class LondonCallingEndpointCaller {
    private static LondonCallingEndpointCaller sInstance;
    private static String mJSONString = null;

    private static boolean mCameraIconClicked = false;

    private LondonCallingEndpointCaller(final FlowStateEngineParameters params, ClientAccountInfo activeAccount, final Context context) {
        init(params, activeAccount, context);
    }

    /**
     * Only the first call after a reset uses its arguments; every other call returns the existing
     * instance unchanged.
     */
    public static synchronized LondonCallingEndpointCaller getInstance(final FlowStateEngineParameters params,
                                                                       ClientAccountInfo activeAccount, Context context) {
        if (sInstance == null) {
            sInstance = new LondonCallingEndpointCaller(params, activeAccount, context);
        }

        return sInstance;
    }

    private static void init(final FlowStateEngineParameters params,
                             ClientAccountInfo activeAccount, Context context) {
        LondonCallingEndpointCallHelper.getInstance().init(activeAccount, context, params);
    }

    /**
     * Drops the cached answer and, if one was made, the instance with its helper, so the next
     * getInstance() starts again with the new marketplace's arguments.
     */
    public static synchronized void resetCache() {
        mJSONString = null;
        if (sInstance != null) {
            sInstance.clear();
        }
    }

    /**
     * Clearing the helper first means the next getInstance also gets a new helper and initialises
     * it again.
     */
    public void clear() {
        LondonCallingEndpointCallHelper.getInstance().clear();
        sInstance = null;
    }
}
