package com.amazon.mobile.error.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The root of an error view's layout: shows an {@link AppErrorViewConfiguration}.
 */
public abstract class AppErrorView extends LinearLayout {

    public AppErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the id of this view in its layout.
     */
    public abstract int getRootResourceId();

    /**
     * Shows the configuration, its buttons acting through the handler on the container.
     */
    public abstract void updateErrorView(AppErrorViewConfiguration appErrorViewConfiguration,
                                         AppErrorViewHandler errorHandler, ViewGroup errorView);

    /**
     * @return whether this view already shows the configuration.
     */
    public abstract boolean match(AppErrorViewConfiguration appErrorViewConfiguration);
}
