/*
 * Shows one button whose label, session key and metric fields all come from the extras of the
 * activity that hosts it. onCreate copies those extras into fields, and onCreateView and
 * logClickStreamMetric later read them. A tap first logs a click-stream event, then stops the
 * session if a key was supplied, and finally ends the activity with result code 100.
 */
package com.amazon.testdrive.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.mas.client.metrics.clickstream.ClickStreamEvent;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;
import com.amazon.mas.client.metrics.clickstream.ReftagBuilder;
import com.amazon.testdrive.R;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;

/**
 * Test Drive OneClickSSR Button Fragment; when clicked, it stops the current Test Drive session,
 * sets the Activity's result to 100 and finishes the Activity. It is hidden when no title
 * is supplied in the launching intent.
 *
 */
public class OneClickSSRButtonFragment extends Fragment {

    private String asin;
    private String state;
    private String title;
    private String sessionKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no extras, all four fields stay null. The button is then hidden, and
        // a click would neither stop a session nor pass a non-null ASIN to the metric.
        final Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            asin = extras.getString("ASIN");
            // ASIN and state fall back to "" so the metric builder receives a string. Title and
            // session key may stay null; TextUtils.isEmpty treats null as empty later on.
            if (asin == null) {
                asin = "";
            }
            state = extras.getString("oneClickState");
            if (state == null) {
                state = "";
            }
            title = extras.getString("oneClickTitle");
            sessionKey = extras.getString("SessionKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.testdrive_one_click_button, container, false);
        Button oneClickBtn = (Button) v.findViewById(R.id.one_click_button);
        oneClickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The metric is logged before the activity check, so a click is recorded even if
                // the fragment is no longer attached.
                logClickStreamMetric();

                Activity activity = getActivity();
                if (activity != null) {
                    if (!TextUtils.isEmpty(sessionKey)) {
                        TestDriveSDKProxy.stopSession(sessionKey);
                    }
                    getActivity().setResult(100);
                    getActivity().finish();
                }
            }
        });
        // A null or empty title hides the button with GONE, so it takes no layout space. Its click
        // listener stays attached.
        if (!TextUtils.isEmpty(title)) {
            oneClickBtn.setText(title);
        } else {
            oneClickBtn.setVisibility(View.GONE);
        }
        return v;
    }


    /**
     * Logs a ClickStream metric based on the user's click.
     * */
    private void logClickStreamMetric() {
        String reftag;
        // The state is added as a third reftag part only when it is non-empty. For example, ""
        // yields buildReftag("oc", "td").
        if (!TextUtils.isEmpty(state)) {
            reftag = ReftagBuilder.buildReftag("oc",
                    "td", state);
        } else {
            reftag = ReftagBuilder.buildReftag("oc",
                    "td");
        }

        final ClickStreamEvent clickStreamEvent = new ClickStreamEvent(reftag,
                "MASTDOneClickButton").
                withPageTypeId(asin).
                withHitType("pageTouch").
                withPageAction(state);
        ClickStreamLogger.logClickStreamMetric(clickStreamEvent);
    }
}
