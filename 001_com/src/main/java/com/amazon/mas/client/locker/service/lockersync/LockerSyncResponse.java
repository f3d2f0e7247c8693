package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.MASArrays;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The digital locker sync web service response.
 *
 */
public class LockerSyncResponse {
    private static final Logger LOG = Logger.getLogger(LockerSyncResponse.class);
    /**
     * Exactly one of results and throwable is set. The package constructor sets results and marks
     * success; the public one sets throwable and marks failure.
     */
    private final boolean successful;
    private final JSONArray results;
    private final JSONObject cursor;
    private final String successAction;
    private final String failureAction;
    private final Throwable throwable;
    private final long[] retryIntervals;

    /**
     * Initializes a new instance representing the JSON result of the request.
     *
     * @param results
     *            the resulting JSON array
     * @param cursor
     *            the cursor string if available
     * @param successAction
     *            the action to provide to the intent on successful sync
     * @param failureAction
     *            the action to provide to the intent on sync failure
     * @param retryIntervals
     *            the set of intervals (in milliseconds) after the timer is fired to retry the request if the result is
     *            error (one interval for each retry) (retryIntervals array may be null)
     * @throws IllegalArgumentException
     *             if JSON results are null
     */
    LockerSyncResponse(final JSONArray results,
            final JSONObject cursor,
            final String successAction,
            final String failureAction,
            final long[] retryIntervals) {
        if (results == null) {
            successful = false;
            throw new IllegalArgumentException("Results must not be null");
        } else {
            this.results = results;
            this.cursor = cursor;
            successful = true;
            throwable = null;
        }
        this.successAction = successAction;
        this.failureAction = failureAction;
        // making defensive copy of potentially mutable field
        if( retryIntervals != null) {
            this.retryIntervals = MASArrays.copyOf(retryIntervals);
        }
        else {
            this.retryIntervals = null;
        }
    }

    /**
     * Initializes a new instance representing a non-HTTP error.
     *
     * @param throwable
     *            the throwable resulting from the error
     * @param failureAction
     *            the action to provide to the intent on sync failure
     * @param retryIntervals
     *            the set of intervals (in milliseconds) after the timer is fired to retry the request if the result is
     *            error (one interval for each retry) (retryIntervals array may be null)
     */
    public LockerSyncResponse(final Throwable throwable, final String failureAction, final long[] retryIntervals) {
        if (throwable == null) {
            throw new IllegalArgumentException("Throwable cause must not be null");
        } else {
            this.throwable = throwable;
            successful = false;
            this.results = null;
            this.cursor = null;
        }
        // A failure response has no success action. toIntent never reads this field because
        // successful is false.
        this.successAction = null;
        this.failureAction = failureAction;
        // making defensive copy of potentially mutable field
        if (retryIntervals != null) {
            this.retryIntervals = MASArrays.copyOf(retryIntervals);
        } else {
            this.retryIntervals = null;
        }
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * The cursor is kept wrapped in a one-key JSONObject, so this unwraps it. Null means the
     * server sent no cursor.
     */
    public String getCursor() throws JSONException {
        String result = null;
        if (cursor != null) {
            result = cursor.getString("cursor");
        }
        return result;
    }

    public JSONArray getResultsAsJSONArray() throws JSONException {
        return results;
    }

    /**
     * Constructs a new instance from a throwable.
     *
     * @param throwable
     *            the throwable resulting from the error
     * @param failureAction
     *            the action to provide to the intent on sync failure
     * @param retryIntervals
     *            the set of intervals (in milliseconds) after the timer is fired to retry the request if the result is
     *            error (one interval for each retry) (retryIntervals array may be null)
     * @return a new instance constructed from the throwable
     */
    public static LockerSyncResponse fromThrowable(final Throwable throwable,
            final String failureAction,
            final long[] retryIntervals) {
        return new LockerSyncResponse(throwable, failureAction, retryIntervals);
    }

    /**
     * Constructs a new instance from a web response.
     *
     * @param webResponse
     *            the response to convert
     * @param successAction
     *            the action to provide to the intent on successful sync
     * @param failureAction
     *            the action to provide to the intent on sync failure
     * @param retryIntervals
     *            the set of intervals (in milliseconds) after the timer is fired to retry the request if the result is
     *            error (one interval for each retry) (retryIntervals array may be null)
     * @return a new digital locker sync response
     * @throws IllegalArgumentException
     *             if web response is null
     * @throws JSONException
     *             if a JSON parsing error occurs
     */
    public static LockerSyncResponse fromWebResponse(final WebResponse webResponse,
            final String successAction,
            final String failureAction,
            final long[] retryIntervals)
                    throws JSONException {
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        } else {
            // Throws JSONException if the body is not a JSON object or has no "results" array.
            // This path always builds a successful response, never a failure one.
            final JSONObject response = new JSONObject(webResponse.getEntityBody());
            LOG.v("JSON response = %s", response);
            final JSONObject cursor;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // gives a null cursor.
            if (response.isNull("cursor")) {
                cursor = null;
            } else {
                cursor = new JSONObject();
                cursor.put("cursor", response.getString("cursor"));
            }
            return new LockerSyncResponse(response.getJSONArray("results"),
                    cursor,
                    successAction,
                    failureAction,
                    retryIntervals);
        }
    }

    /**
     * Converts the web service response to a result intent.
     *
     * @param extras
     *            the extras to copy to the intent (typically from the sync request intent)
     * @return the result intent
     */
    public Intent toIntent(final Bundle extras) {
        final Intent intent = new Intent();
        // The request extras are copied first so that retryIntervalsMS and doNotRetry are already
        // on the intent when processRetryIntervalsExtra reads them.
        intent.putExtras(extras);

        if (successful) {
            intent.setAction(successAction);
        } else {
            intent.setAction(failureAction);
            // Retry bookkeeping happens only on failure. A success intent keeps whatever retry
            // extras were copied in.
            processRetryIntervalsExtra(intent);
        }

        // The exception travels as strings: class name, message and the full printed stack trace.
        // Receivers get the details without the Throwable object.
        if (throwable != null) {
            intent.putExtra("lockerSync.exceptionClass", throwable.getClass().getName());
            intent.putExtra("lockerSync.exceptionMessage", throwable.getMessage());
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            intent.putExtra("lockerSync.exceptionStackTrace", sw.toString());
        }

        return intent;
    }

    /*
     * Sets the retry intervals on a failure intent. An intent marked "do not retry" gets an empty
     * array. An intent without retry intervals gets this.retryIntervals. An intent that already
     * has retry intervals gets them back without the first one, which has been used up.
     */
    void processRetryIntervalsExtra(final Intent intent) {

        if (intent.hasExtra("lockerSync.doNotRetry")) {
            // This is an intent that was put into a pending intent.  We shouldn't
            // be putting any new retryIntervals on the intent.
            LOG.d("Do not retry this request.");
            // An empty array gives the response receiver no interval to schedule, so the chain
            // stops here.
            intent.putExtra("lockerSync.retryIntervalsMS", new long[]{});
        } else if (!intent.hasExtra("lockerSync.retryIntervalsMS")) {
            // this is the original intent that caused this sequence of requests to be initiated...
            if (retryIntervals != null) {
                intent.putExtra("lockerSync.retryIntervalsMS", retryIntervals);
            } else {
                LOG.w("Unable to set request retry intervals.");
            }
        } else {
            // Worked example: the first failure stores [30000, 60000], and the receiver waits
            // 30000 ms. If that retry fails, this branch drops the used interval, leaving [60000].
            // The next failure leaves [], which ends retrying. An array that is already empty is
            // left unchanged.
            final long[] retryIntervalExtra = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
            if (retryIntervalExtra != null && retryIntervalExtra.length > 0) {
                // create an array that excludes the first element
                final long[] newArray = MASArrays.copyOfStartingAt(retryIntervalExtra, 1);
                intent.putExtra("lockerSync.retryIntervalsMS", newArray);
            }
        }
    }
}
