/*
 * Builds the JSON payload of a foreground or background event lazily: the first getJsonContent
 * call assembles type, foregroundId and appContext.deviceType from the constructor's values and
 * providers, and later calls return that same cached object.
 */
package com.amazon.csa.metrics.applicationstateevent;

import com.amazon.mls.api.events.json.BaseJsonEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event to report application foreground/background.
 */
/* package */ class ApplicationStateEvent extends BaseJsonEvent {
    private final DeviceTypeProvider mDeviceTypeProvider;

    private final String mEventType;
    private final ForegroundIdProvider mForegroundIdProvider;
    /**
     * Null until the first getJsonContent call; buildJSONObject assigns it directly as it fills
     * it.
     */
    private JSONObject mJsonObject;

    /**
     * A constructor of ApplicationStateEvent which prepares schema ID and source table.
     */
    /* package */ ApplicationStateEvent(final String eventType,
                                        final ForegroundIdProvider foregroundIdProvider,
                                        final DeviceTypeProvider deviceTypeProvider) {
        super("MShop.ApplicationState.1", "mbm");
        mForegroundIdProvider = foregroundIdProvider;
        mDeviceTypeProvider = deviceTypeProvider;
        mEventType = eventType;
    }

    @Override
    public synchronized JSONObject getJsonContent() {
        // getJsonContent is synchronized, so concurrent first calls build the object only once.
        if (mJsonObject == null) {
            mJsonObject = buildJSONObject();
        }
        return mJsonObject;
    }

    private JSONObject buildJSONObject() {
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("type", mEventType);
            if (mForegroundIdProvider != null) {
                mJsonObject.put("foregroundId", mForegroundIdProvider.getUUID());
            } else {
                // Without a provider the key is still written, as an empty string.
                mJsonObject.put("foregroundId", "");
            }
            mJsonObject.put("appContext", buildAppContextObject());
        } catch (JSONException e) {
            // ignoring
        }
        // If a put throws JSONException, the fields put so far are returned and cached as they
        // are.
        return mJsonObject;
    }

    private JSONObject buildAppContextObject() throws JSONException {
        JSONObject appContextObject = new JSONObject();
        appContextObject.put("deviceType", mDeviceTypeProvider.getDeviceType());
        return appContextObject;
    }
}
