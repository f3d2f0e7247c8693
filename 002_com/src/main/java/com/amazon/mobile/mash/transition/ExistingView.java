package com.amazon.mobile.mash.transition;

import android.view.View;

/**
 * A view of a transition that is already on screen.
 */
public class ExistingView<T extends View> implements FutureView {
    private final T mView;

    public ExistingView(T view) {
        mView = view;
    }

    @Override
    public T getView() {
        return mView;
    }
}
