/*
 * Sends a trigger request for one query, tagged with the app's session id, through the shared
 * VLADTriggerCallHelper from the mobile API library. The first getInstance call builds the
 * singleton, and building it initialises the helper with the account info and context. trigger
 * then attaches the static listener and posts the form parameters, so getInstance must run before
 * trigger.
 */
package com.amazon.vsearch.vlad;

import com.a9.mobile.api.triggercall.VLADTriggerCallHelper;
import com.amazon.vsearch.config.VSearchApp;

import java.util.HashMap;
import java.util.Map;

public class VLADServerTriggerCall {

    private static VLADServerTriggerCall sInstance;
    private static VLADServerTriggerCallListener sVLADServerTriggerCallListener;

    private VLADServerTriggerCall() {
        init();
    }

    public static synchronized VLADServerTriggerCall getInstance() {
        // Replaced on every call, even when the singleton already exists, so trigger attaches
        // whichever listener the most recent getInstance call made.
        sVLADServerTriggerCallListener = new VLADServerTriggerCallListener();
        if (sInstance == null) {
            sInstance = new VLADServerTriggerCall();
        }

        return sInstance;
    }

    private static void init() {

        VLADTriggerCallHelper.getInstance().init(VSearchApp.getInstance().getA9VSClientAccountInfo(),
                VSearchApp.getInstance().getContext());
    }

    /**
     * Sends the VLAD trigger call to the server.
     *  @param queryId The queryId associated with the current request.
     *
     */
    public void trigger(final String queryId) {

        VLADTriggerCallHelper.getInstance().setNetworkResponseListener(sVLADServerTriggerCallListener);
        VLADTriggerCallHelper.getInstance().triggerVLADCall(createFormDataParamsMap(queryId));
    }

    /**
     * Two form fields: the current app session id and the caller's query id, e.g. queryId "q1"
     * gives {sessionId=<session>, frontendQueryId=q1}.
     */
    private static Map<String, String> createFormDataParamsMap(String queryId) {

        final Map<String, String> formDataParams = new HashMap<String, String>();
        formDataParams.put("sessionId", VSearchApp.getInstance().getSessionId());
        formDataParams.put("frontendQueryId", queryId);
        return formDataParams;
    }
}
