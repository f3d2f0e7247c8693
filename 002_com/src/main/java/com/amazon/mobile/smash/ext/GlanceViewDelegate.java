package com.amazon.mobile.smash.ext;

import android.content.Context;

import org.json.JSONObject;

/**
 * A delegate invoked when something should be done to modify glance view.
 */
public interface GlanceViewDelegate {

    /**
     * Invoked when setting glance view triggers should be recorded.
     * We delegate as to collect the triggers in the activities where they will be used.
     */
    public void recordGlanceView(final Context context, final JSONObject triggers);

    /**
     * Invoked when setting glance view triggers should be cleared.
     */
    public void clearBrowseHistory(final Context context, final JSONObject triggers);

    /**
     * Invoked when set glance view triggers should be toggled.
     * We delegate as to collect the triggers in the activities where they will be used.
     */
    public void toggleBrowseHistory(final Context context, final JSONObject triggers);

}
