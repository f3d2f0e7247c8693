/*
 * Base fragment whose view is a FrameLayout holding a loading indicator until a subclass swaps in
 * content with show, or an error view with showError. If the host activity implements
 * OnWebViewEventListener, it is kept at attach time and told of web view errors.
 */
package com.amazon.mas.client.iap.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.mas.client.iap.common.R;

/**
 * Abstract base fragment that shows a loading indicator until its content or an error is shown
 */
public abstract class LoadingFragment extends Fragment {

    private FrameLayout layout;
    private OnWebViewEventListener webViewEventListener;

    public interface OnWebViewEventListener {
        void onWebViewErrorReceived();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // Detaches views added by show from the old layout before a new one is inflated, so those
        // views have no parent and can be added again.
        if (layout != null) {
            layout.removeAllViews();
        }
        layout = (FrameLayout) inflater.inflate(R.layout.iap_loading_indicator, container, false);
        return layout;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnWebViewEventListener) {
            webViewEventListener = (OnWebViewEventListener) activity;
        }
    }

    protected void show(final View view) {
        // show must come after onCreateView, since layout is set there.
        layout.removeAllViews();
        layout.addView(view);
    }

    protected void showError() {
        showError(null);
    }

    protected void showError(final String text) {
        // A null text shows "An error occurred."; the error view is inflated against layout and
        // then placed through show.
        final View error = getLayoutInflater(null).inflate(R.layout.loading_error, layout, false);
        ((TextView) error.findViewById(R.id.text)).setText(text == null ? "An error occurred." : text);
        show(error);
    }

    public void onWebViewErrorReceived() {
        if (webViewEventListener != null) {
            webViewEventListener.onWebViewErrorReceived();
        }
    }
}
