package com.amazon.vsearch.modes.authenticity;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.datamatrix.AuthCodeRecognitionListener;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.vsearch.modes.results.ResultsView;

/**
 * Shows in the results view what the interactor recognized in a data matrix auth code: the message
 * of a public code, the landing page of a private one.
 */
public class AuthCodeRecognitionPresenter implements AuthCodeRecognitionListener {
    private final Context mContext;
    private final ResultsView mResultsView;

    public AuthCodeRecognitionPresenter(Context context, ResultsView resultsView) {
        mContext = context;
        mResultsView = resultsView;
    }

    @Override
    public void onRecognizedPublicAuthCode(String message, String imageUrl) {
        // An empty server message is replaced by the default text.
        if (TextUtils.isEmpty(message)) {
            message = mContext.getResources().getString(R.string.view_it_public_data_matrix_info_dialog_message);
        }
        mResultsView.showSearchingText(message, false);
    }

    @Override
    public void onRecognizedPrivateAuthCode(String landingUrl) {
        if (landingUrl == null) {
            onError();
        } else {
            mResultsView.openWebview(mContext, landingUrl, RefMarker.PRIVATE_AUTH_CODE_REF_MARKER.getMetricName(), true);
        }
    }

    @Override
    public void onRecognizedUnknownAuthCode() {
        mResultsView.onNoResults();
    }

    @Override
    public void onError() {
        mResultsView.onNoResults();
    }

    @Override
    public void onCancelled() {
        mResultsView.clearMessages();
    }
}
