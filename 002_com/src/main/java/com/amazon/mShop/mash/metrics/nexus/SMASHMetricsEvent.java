package com.amazon.mShop.mash.metrics.nexus;

import com.amazon.mls.api.events.json.BaseJsonEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An event that a web page of the app logs: where it happened, what happened, an optional count and
 * the page's own fields.
 */
public class SMASHMetricsEvent extends BaseJsonEvent {
    static final String SCHEMA_ID = "MShop.SMASHMetrics.1";
    static final String PRODUCER_ID = "mbm";

    private final JSONObject mJsonContent;

    public SMASHMetricsEvent(String eventPath, String action, Integer value, Map<String, String> payload)
            throws JSONException {
        super(SCHEMA_ID, PRODUCER_ID);
        mJsonContent = new JSONObject();
        mJsonContent.put("eventPath", eventPath);
        mJsonContent.put("action", action);
        if (value != null) {
            mJsonContent.put("value", value.intValue());
        }
        if (payload != null) {
            mJsonContent.put("payload", new JSONObject(payload));
        }
    }

    @Override
    public JSONObject getJsonContent() {
        return mJsonContent;
    }
}
