/*
 * Base FrameLayout for the tap-to-start button. Its UI-state methods do nothing and it reports a
 * non-initial state. Subclasses inflate their own layout, store the clickable view in
 * mTapToStartButton and override these methods.
 */
package com.amazon.vsearch.modes.ui.taptostart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Layout of the TapToStartButton
 */
public class TapToStartButtonLayout extends FrameLayout implements TapToStartButtonUIStateListener {

    /**
     * Stays null until a subclass assigns it, and getTapToStartButton returns whatever is stored
     * here.
     */
    protected View mTapToStartButton;
    private Context mContext;

    public TapToStartButtonLayout(Context context) {
        super(context);
    }

    public TapToStartButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapToStartButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void attachListener(TapToStartButtonClickListener tapToStartButtonClickListener) {

    }

    /**
     * Returns null here, so callers must handle null unless a subclass overrides this.
     */
    public ProgressBar getTapToStartProgressBar() {
        return null;
    }

    /**
     * Reports false, meaning not in the initial state, unless a subclass overrides it.
     */
    @Override
    public boolean isTapToStartButtonInInitialState() {
        return false;
    }

    @Override
    public void setUIToStartState() {

    }

    @Override
    public void setUIToStopState() {

    }

    @Override
    public void stop() {

    }

    /**
     * Method to get the TapToStartButton
     *
     * Inheriting objects set their specific TapToStartButtons in their initializers.
     * @return TapToStartButton layed out in the TapToStartButtonLayout
     */
    public View getTapToStartButton() {
        return mTapToStartButton;
    }
}
