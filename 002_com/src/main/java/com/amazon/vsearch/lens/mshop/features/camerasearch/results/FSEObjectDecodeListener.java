/*
 * Turns engine decode callbacks into one search result for the results listener. A callback is
 * dropped when the listener declines results. Otherwise the decorator JSON from the metadata is
 * parsed and bundled with the object list, query ID and final-accumulation flag, then delivered on
 * the main thread. onDecode is synchronized, so callbacks are handled one at a time.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.results;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.vsearch.lens.mshop.features.camerasearch.model.A9VSResult;
import com.amazon.vsearch.lens.mshop.features.camerasearch.model.DecoratorResponse;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONObject;

public class FSEObjectDecodeListener implements FlowObjectDecodeListener {
    private static final String TAG = FSEObjectDecodeListener.class.getSimpleName();

    private static final String DISPLAY_SEARCH_TEXT = "displaySearchText";

    private final FSEResultsListener fseResultsListener;


    private final Handler mHandler;
    /**
     * Main looper, compared with the calling thread's looper to choose between running inline and
     * posting.
     */
    private final Looper mUiLooper;


    public FSEObjectDecodeListener(FSEResultsListener fseResultsListener) {
        this.fseResultsListener = fseResultsListener;
        mUiLooper = Looper.getMainLooper();
        mHandler = new Handler(mUiLooper);
    }

    @Override
    public synchronized void onDecode(List<FlowObjectInfo> flowObjectInfoList, ResultMetadata resultMetadata) {
        if (!fseResultsListener.shouldProcessResults()) {
            return;
        }

        try {
            // Any exception while parsing or building the result is only logged, and this decode's
            // result is never delivered.
            DecoratorResponse decoratorResponse = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(resultMetadata.getMobileDecorator(), DecoratorResponse.class);
            // Checks the raw JSON for the key separately from the Gson mapping; the emptiness
            // check keeps JSONObject from parsing an empty string.
            if(!TextUtils.isEmpty(resultMetadata.getMobileDecorator()) && new JSONObject(resultMetadata.getMobileDecorator()).has(DISPLAY_SEARCH_TEXT))  {
                decoratorResponse.setHasDisplaySearchTextField(true);
            }
            final A9VSResult a9VSResult = new A9VSResult(flowObjectInfoList, decoratorResponse, resultMetadata.getQueryID(), resultMetadata.getIsFinalAccumulation());

            // The result is built on the callback thread, and only the listener call moves to the
            // main thread.
            runOnUiThread(new Runnable(){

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
     * Runs the task at once when already on the main thread; otherwise posts it to the main-thread
     * queue.
     */
    private void runOnUiThread(Runnable uiRunnable) {
        if (Looper.myLooper() == mUiLooper) {
            uiRunnable.run();
        } else {
            mHandler.post(uiRunnable);
        }
    }
}
