/*
 * Handles the ShowPrompt action by deciding from stored data whether to show the Google Play
 * in-app review flow, then requesting and launching it. A private SharedPreferences file holds the
 * number of completed prompts and the time of the last one in epoch seconds.
 * shouldDisplayReviewPrompt reads those values, and storeDisplayPromptData updates them only after
 * a launched flow completes. Every execute call and every prompt request records a count in both
 * DCM and Minerva metrics.
 */
package com.amazon.mobile.smash.ext;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles calls from the Javascript API definition for calling a function to handle showing the
 * store review prompt.
 * <p>
 * Ignore the fact that Cordova has created the final concrete class in the inheritance chain, that
 * we need to extend, with CordovaPlugin.
 */
public class ShowReviewPromptPlugin extends MASHCordovaPlugin
{
    static public final String SERVICE_NAME = "ShowReviewPrompt";

    /**
     * 180 days in seconds (180 × 86400 = 15552000), compared with a difference of two epoch-second
     * values.
     */
    private static final long MINIMUM_ELAPSED_TIME = 15552000L; // 180 days
    private static final int MAX_LIFETIME_IMPRESSIONS = 3;

    private static final String METRIC_GROUP = "AndroidReviewPromptPlugin";
    private static final String SHARED_PREFS_NAME = ShowReviewPromptPlugin.class.getCanonicalName();
    private static final String IMPRESSION_COUNT_KEY = "TorriFenReviewPrompt.Count";
    private static final String LAST_DISPLAY_TIME_KEY = "TorriFenReviewPrompt.Time";

	@Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext)
            throws JSONException
    {
        // The count is recorded before the action is checked, so unsupported actions are counted
        // too.
        logCount("PluginCalled");

        boolean handled = false;
        if(action.equals("ShowPrompt"))
        {
            Log.i("TeamWHALE", "Action: ShowPrompt. Calling showPrompt()");
            showPrompt();
            handled = true;
        }

        // Extract and log the source from the arguments, for identifying the caller.
        String source = args.optString("source", "unknown");
        // The source defaults to "unknown" and is only logged. It has no effect on whether the
        // prompt shows. For any action other than ShowPrompt, execute returns false.
        Log.i("TeamWHALE", "Action complete. Source of request: " + source);
        return handled;
    }

    private void showPrompt() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // The check reads only stored values, so no ReviewManager is created when the prompt is
        // not allowed.
        if (!shouldDisplayReviewPrompt(prefs)) {
            Log.i("TeamWHALE", "Not displaying review prompt. Returning.");
            return;
        }

        Activity activity = this.cordova.getActivity();
        ReviewManager manager = ReviewManagerFactory.create(activity);

        triggerReviewPrompt(prefs, activity, manager);
    }

    private void triggerReviewPrompt(final SharedPreferences prefs, final Activity activity, final ReviewManager manager) {
        logCount("PromptCalled");
        // requestReviewFlow runs asynchronously. The listener launches the flow only when the
        // request succeeds, so a failed request leaves the stored count and time unchanged.
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flowResult = manager.launchReviewFlow(activity, reviewInfo);
                    flowResult.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> launchReviewFlowTask) {
                            Log.i("TeamWHALE", "launchReviewFlow reached onComplete");

                            // The data is stored once the launch task completes, whatever its
                            // outcome, because launchReviewFlowTask is never checked.
                            storeDisplayPromptData(prefs);
                        }
                    });
                } else {
                    Log.i("TeamWHALE", "requestReviewFlow reached isFailure");
                }
            }
        });
    }

    private boolean shouldDisplayReviewPrompt(SharedPreferences prefs) {
        // A count of zero means the prompt has never been shown.
        int MAX_LIFETIME_IMPRESSIONS_DEFAULT = 0;
        int impressionCount = prefs.getInt(IMPRESSION_COUNT_KEY, MAX_LIFETIME_IMPRESSIONS_DEFAULT);

        // Default display time when the prompt has never been shown.
        long MINIMUM_ELAPSED_TIME_DEFAULT = 0L;

        // Retrieve previous and current time in seconds.
        long previousDisplayTimeSeconds = prefs.getLong(LAST_DISPLAY_TIME_KEY, MINIMUM_ELAPSED_TIME_DEFAULT);
        long nowSeconds = System.currentTimeMillis() / 1000L;
        long elapsedTimeSeconds = nowSeconds - previousDisplayTimeSeconds;

        boolean withinMaxLifeTimeImpressions = impressionCount < MAX_LIFETIME_IMPRESSIONS;

        // Example with a stored count of 1 and a last time of 1,000,000 s. At 16,552,001 s the
        // elapsed time is 15,552,001, which is greater than 15,552,000, and 1 < 3, so the prompt
        // shows. At exactly 16,552,000 s it does not show. Once the count reaches 3, the prompt
        // never shows again.
        boolean moreThanMinimumElapsedTime =
                (elapsedTimeSeconds > MINIMUM_ELAPSED_TIME);

        // The first prompt is always allowed; later ones need both constraints.
        boolean canDisplayReviewPrompt = (impressionCount == MAX_LIFETIME_IMPRESSIONS_DEFAULT)
                || (withinMaxLifeTimeImpressions && moreThanMinimumElapsedTime);

        // Log the values used for the decision.
		Log.i("TeamWHALE", String.format("impressionCount: %d. To display, needs to be < than: %d. "
                + "elapsedTimeSeconds: %d. To display, needs to be > than: %d. "
                + "canDisplayReviewPrompt: %b",
                impressionCount, 3, elapsedTimeSeconds, MINIMUM_ELAPSED_TIME, canDisplayReviewPrompt));

        return canDisplayReviewPrompt;
    }

    private void storeDisplayPromptData(SharedPreferences prefs) {
        // Reads the current stored count so the increment starts from it. apply() writes the new
        // values asynchronously.
        int count = prefs.getInt(IMPRESSION_COUNT_KEY, 0);
        long nowSeconds = System.currentTimeMillis() / 1000L;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(IMPRESSION_COUNT_KEY, count + 1);
        editor.putLong(LAST_DISPLAY_TIME_KEY, nowSeconds);
        editor.apply();
    }

    private void logCount(String eventName) {
        // Each event goes to DCM under the AndroidReviewPromptPlugin group. It is then passed to
        // MinervaMetricsRecorder, which records it only when its weblab allows.
        DcmMetricsProvider dcm = ShopKitProvider.getService(DcmMetricsProvider.class);
        DcmEvent de = dcm.createEvent(METRIC_GROUP);
        de.addCount(eventName);
        de.record();

        // Minerva Event
        MinervaMetricsRecorder.record(eventName);
    }
}
