/*
 * Click listener for an error-view button tied to an action key. The action is looked up in the
 * configuration at each click, not when the listener is made, and it runs with the handler and
 * container saved here.
 */
package com.amazon.mobile.error.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runs the action that a configuration holds under the given key.
 */
class AppErrorButtonActionListener implements View.OnClickListener {

    private final String mActionKey;
    private final AppErrorViewConfiguration mConfiguration;
    private final AppErrorViewHandler mErrorHandler;
    private final ViewGroup mErrorView;

    AppErrorButtonActionListener(String actionKey, AppErrorViewConfiguration configuration,
                                 AppErrorViewHandler errorHandler, ViewGroup errorView) {
        mActionKey = actionKey;
        mConfiguration = configuration;
        mErrorHandler = errorHandler;
        mErrorView = errorView;
    }

    @Override
    public void onClick(View v) {
        // When the lookup gives null, the click is ignored.
        AppErrorAction action = mConfiguration.getAction(mActionKey);
        if (action != null) {
            action.onClicked(mErrorHandler, mErrorView);
        }
    }
}
