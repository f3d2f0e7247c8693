package com.amazon.mobile.error.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mobile.error.log.AppError;

import javax.annotation.Nullable;

/**
 * Shows and removes the error views of a screen. An error is received first, as a configuration
 * or through a rule, and then shown over a container:
 * {@code handler.onAppErrorReceived(error, rule).showErrorView(context, container)}.
 */
public class AppErrorViewHandler {

    @Nullable
    private AppErrorViewConfiguration mConfiguration;

    /**
     * Takes the configuration of the view to show next.
     */
    public AppErrorViewHandler onAppErrorReceived(@Nullable AppErrorViewConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    /**
     * Takes the configuration that the rule chooses for the error.
     */
    public AppErrorViewHandler onAppErrorReceived(AppError error, AppErrorViewRule rule) {
        return onAppErrorReceived(rule.apply(error));
    }

    /**
     * Shows the received configuration over the container, replacing any other error view there.
     * Nothing is shown for no configuration or one of type {@link AppErrorViewType#NONE}, and
     * nothing changes when the container already shows the same error.
     *
     * @throws AppErrorViewException when the configuration's layout holds no error view.
     */
    public void showErrorView(Context context, ViewGroup container) throws AppErrorViewException {
        final AppErrorViewConfiguration configuration = mConfiguration;
        if (configuration == null || configuration.getErrorViewType() == AppErrorViewType.NONE || container == null) {
            return;
        }
        final AppErrorView shown = findErrorView(container);
        if (shown != null && shown.getRootResourceId() == configuration.getErrorViewRootResourceId()
                && shown.match(configuration)) {
            return;
        }
        removeErrorView(container);
        final View root = LayoutInflater.from(context).inflate(configuration.getErrorViewLayoutId(), container, false);
        if (!(root instanceof AppErrorView) || root.getId() != configuration.getErrorViewRootResourceId()) {
            throw new AppErrorViewException("The layout's root is no error view: " + configuration.getErrorViewLayoutId() + ".");
        }
        container.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((AppErrorView) root).updateErrorView(configuration, this, container);
    }

    /**
     * Removes the error views that the container shows.
     */
    public void removeErrorView(ViewGroup container) {
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            final View child = container.getChildAt(i);
            if (child instanceof AppErrorView) {
                container.removeViewAt(i);
            }
        }
    }

    /**
     * @return whether the container shows an error view.
     */
    public boolean containErrorView(ViewGroup container) {
        return container != null && findErrorView(container) != null;
    }

    @Nullable
    private static AppErrorView findErrorView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            if (child instanceof AppErrorView) {
                return (AppErrorView) child;
            }
        }
        return null;
    }
}
