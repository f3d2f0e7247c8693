package com.amazon.mobile.error.view;

import android.view.ViewGroup;

/**
 * What a button of an error view does.
 */
public interface AppErrorAction {

    /**
     * @param errorHandler the handler that shows the error view.
     * @param errorView the container the error view is shown in.
     * @throws AppErrorViewException when the action fails.
     */
    void onClicked(AppErrorViewHandler errorHandler, ViewGroup errorView) throws AppErrorViewException;
}
