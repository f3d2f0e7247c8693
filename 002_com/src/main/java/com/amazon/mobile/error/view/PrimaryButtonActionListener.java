/*
 * Click listener for an error view's primary button. The primary action is read from the
 * configuration at each click, not saved up front, and it runs with the handler and container
 * saved at construction; a null action leaves the click with no effect.
 */
package com.amazon.mobile.error.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runs the primary action of a configuration.
 */
class PrimaryButtonActionListener implements View.OnClickListener {

    private final AppErrorViewConfiguration mConfiguration;
    private final AppErrorViewHandler mErrorHandler;
    private final ViewGroup mErrorView;

    PrimaryButtonActionListener(AppErrorViewConfiguration configuration,
                                AppErrorViewHandler errorHandler, ViewGroup errorView) {
        mConfiguration = configuration;
        mErrorHandler = errorHandler;
        mErrorView = errorView;
    }

    @Override
    public void onClick(View v) {
        AppErrorAction action = mConfiguration.getPrimaryAction();
        if (action != null) {
            action.onClicked(mErrorHandler, mErrorView);
        }
    }
}
