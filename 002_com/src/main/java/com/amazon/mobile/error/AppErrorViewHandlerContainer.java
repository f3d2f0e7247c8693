package com.amazon.mobile.error;

import com.amazon.mobile.error.view.AppErrorViewHandler;

/**
 * Hands out the {@link AppErrorViewHandler} that shows a screen's error views.
 */
public interface AppErrorViewHandlerContainer {
    AppErrorViewHandler getAppErrorViewHandler();
}
