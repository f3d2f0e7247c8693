package com.amazon.mobile.error.view;

import com.amazon.mobile.error.log.AppError;

/**
 * Chooses the error view of an error.
 */
public interface AppErrorViewRule {

    /**
     * @return the configuration of the view to show, or null when the rule does not apply to the
     * error.
     */
    AppErrorViewConfiguration apply(AppError appError);
}
