package com.amazon.vsearch.modes;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.vsearch.modes.listeners.ModesHelpListener;

public class ModesHelpFragment extends Fragment {
    private ModesHelpListener mListener;
    private String mUrl;
    private WebView mWebView;

    @Override
    public void setArguments(Bundle args) {
        // The arguments are kept by super so they come back when the fragment is recreated;
        // only the URL is read here. args must not be null.
        super.setArguments(args);
        mUrl = args.getString("modes_help_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View modesHelpFrameView = inflater.inflate(R.layout.modes_global_help, container, false);
        mWebView = (WebView) modesHelpFrameView.findViewById(R.id.modes_help_web_view);
        return modesHelpFrameView;
    }

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement ModesHelpListener, or this cast throws.
        mListener = (ModesHelpListener) getActivity();
        initialize();
    }

    /**
     * init WebView to show help content
     */
    private void initialize() {
        // mUrl is set only in setArguments, so that must be called before the fragment reaches
        // onActivityCreated.
        mWebView.loadUrl(mUrl);
    }
}
