/*
 * Parses the decorator JSON of each decode callback into a DecoratorResponse, builds an A9VSResult
 * with the decoded objects, query id and final-accumulation flag, and hands it to the results
 * listener on the main thread. The listener's shouldProcessResults gate is asked first, on the
 * thread that delivered the decode.
 */
package com.amazon.vsearch.modes.results;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.model.DecoratorResponse;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Turns the engine's decoded objects and their decorator into an A9VSResult for the modes'
 * results listener, on the main thread.
 */
public class FSEObjectDecodeListener implements FlowObjectDecodeListener {
    private static final String TAG = FSEObjectDecodeListener.class.getSimpleName();

    private final FSEResultsListener fseResultsListener;
    private final Handler mHandler;
    /**
     * Kept to compare with the current looper, so that work already on the main thread runs at
     * once instead of being posted.
     */
    private final Looper mUiLooper;

    public FSEObjectDecodeListener(FSEResultsListener fseResultsListener) {
        this.fseResultsListener = fseResultsListener;
        mUiLooper = Looper.getMainLooper();
        mHandler = new Handler(mUiLooper);
    }

    @Override
    public synchronized void onDecode(List<FlowObjectInfo> flowObjectInfoList, ResultMetadata resultMetadata) {
        // When the listener declines, the decode is dropped before any parsing.
        if (!fseResultsListener.shouldProcessResults()) {
            return;
        }
        // An exception from parsing, building the result or posting is logged and the result
        // dropped, so a decorator that fails to parse never reaches the listener.
        try {
            DecoratorResponse decoratorResponse = new GsonBuilder().enableComplexMapKeySerialization().create()
                    .fromJson(resultMetadata.getMobileDecorator(), DecoratorResponse.class);
            final A9VSResult a9VSResult = new A9VSResult(flowObjectInfoList, decoratorResponse,
                    resultMetadata.getQueryID(), resultMetadata.getIsFinalAccumulation());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fseResultsListener.onSearchResultsAvailable(a9VSResult);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error in parsing decorator response " + e.getMessage());
        }
    }

    /**
     * Runs inline on the main looper and posts otherwise; so when onDecode is called on the main
     * thread, the listener is called before onDecode returns.
     */
    private void runOnUiThread(Runnable uiRunnable) {
        if (Looper.myLooper() == mUiLooper) {
            uiRunnable.run();
        } else {
            mHandler.post(uiRunnable);
        }
    }
}
