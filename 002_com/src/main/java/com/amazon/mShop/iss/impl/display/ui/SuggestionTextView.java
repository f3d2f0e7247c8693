package com.amazon.mShop.iss.impl.display.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.mShop.iss.impl.display.listeners.DisplayStateChangeListener;

/**
 * The text of a suggestion row, which tells its listener when it comes on screen and leaves it.
 */
public class SuggestionTextView extends TextView {
    private DisplayStateChangeListener displayStateChangeListener;

    public SuggestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A row bound while it is on screen is shown at once.
     */
    public void setDisplayStateChangeListener(DisplayStateChangeListener listener) {
        if (displayStateChangeListener != null && displayStateChangeListener != listener && isAttachedToWindow()) {
            displayStateChangeListener.onHide();
        }
        displayStateChangeListener = listener;
        if (listener != null && isAttachedToWindow()) {
            listener.onShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (displayStateChangeListener != null) {
            displayStateChangeListener.onShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (displayStateChangeListener != null) {
            displayStateChangeListener.onHide();
        }
        super.onDetachedFromWindow();
    }
}
