package com.amazon.mobile.error.view;

/**
 * The kinds of error views.
 */
public enum AppErrorViewType {
    /** No view: the error is not shown. */
    NONE,
    /** A view that covers the whole page. */
    WHOLE_PAGE_VIEW
}
