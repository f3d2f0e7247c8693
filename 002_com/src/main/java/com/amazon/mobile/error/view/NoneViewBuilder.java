package com.amazon.mobile.error.view;

/**
 * Builds the configuration of an error that shows no view.
 */
public final class NoneViewBuilder extends AppErrorViewConfiguration.Builder {

    NoneViewBuilder() {
        super(AppErrorViewType.NONE);
    }

    @Override
    public AppErrorViewConfiguration build() {
        return getAppErrorViewConfiguration();
    }
}
