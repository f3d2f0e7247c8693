/*
 * Collects the metrics for one user interaction: a timestamp, a source and target, a timeline of
 * events, tags and a weblab snapshot, all serialized by produce. An AtomicBoolean marks whether
 * the interaction has been sent, and InteractionLogger relies on setSent to send each interaction
 * at most once. Changes made after sending are still applied but draw a warning, since they may
 * never be logged. Completeness is the combination of required tags and required timeline events.
 */
package com.amazon.platform.experience;

import android.util.Log;

import com.amazon.platform.core.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Interaction extends TagCollection {
    private static final String TAG = Interaction.class.getSimpleName();

    private final String mId;
    private final String mClient;
    private long mTime;
    private String mSource;
    private String mTarget;
    private Timeline mTimeline;
    private WeblabSnapshot mWeblabSnapshot;
    /**
     * Flips from false to true once and never back; setSent is the only writer.
     */
    private AtomicBoolean mSent = new AtomicBoolean();

    public Interaction(long time, String source, String target) {
        super("tags");
        mId = ClientId.newId();
        mClient = ClientId.getId();
        mTime = time;
        mSource = source;
        mTarget = target;
        mTimeline = new Timeline();
        mWeblabSnapshot = new WeblabSnapshot();
    }

    boolean wasSent() {
        return mSent.get();
    }

    private void warnIfSent() {
        if (wasSent()) {
            Log.w(TAG, "This interaction has already been sent, current contributions may be lost");
        }
    }

    /**
     * Returns true only for the caller that flips the flag, so if several threads race to send,
     * exactly one wins.
     */
    public boolean setSent() {
        return mSent.compareAndSet(false, true);
    }

    public void setTime(long time) {
        warnIfSent();
        mTime = time;
    }

    /**
     * True only when every required tag is present and the timeline has all of its required
     * events.
     */
    boolean hasRequiredElements() {
        return hasRequiredTags() && mTimeline.hasRequiredEvents();
    }

    void addRequiredEvents(String... eventNames) {
        mTimeline.addRequiredEvents(eventNames);
    }

    /**
     * The offset is relative to the interaction time, e.g. mTime 1000 and now 1250 gives offset
     * 250.
     */
    public void addEvent(String name) {
        addEvent(name, System.currentTimeMillis() - mTime);
    }

    public void addEvent(String name, long offset) {
        warnIfSent();
        mTimeline.add(name, offset);
    }

    /**
     * Unlike the other overloads, this one adds the event without a sent-state warning.
     */
    public void addEvent(Event event) {
        mTimeline.add(event);
    }

    @Override
    public void produce(JSONObject json) throws JSONException {
        // Treatment "T1" of the test-automation weblab switches the schema id to the
        // interaction-tests schema.
        boolean isInteractionTestEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_TEST_AUTOMATION_METRICS).getTreatment());
        json.put("schemaId", isInteractionTestEnabled ? "mshop.metrics.interactionTests.1" : "mshop.metrics.Interaction.6");
        json.put("id", mId);
        json.put("client", mClient);
        json.put("time", mTime);
        json.put("source", mSource);
        // The server timestamp is always written as the string "unknown", and the target is
        // wrapped the same way, as an object with a "string" field.
        JSONObject nNSTObject = new JSONObject();
        nNSTObject.put("string", "unknown");
        json.put("nexusServerTimestamp", nNSTObject);

        JSONObject targetObject = new JSONObject();
        targetObject.put("string", mTarget);
        json.put("target", targetObject);


        // Timeline, tags and weblab snapshot each write their own keys into the same JSON object.
        mTimeline.produce(json);
        super.produce(json);
        mWeblabSnapshot.produce(json);
    }

    public void setTarget(String target) {
        mTarget = target;
    }


    public void setSource(String source) {
        mSource = source;
    }
}
