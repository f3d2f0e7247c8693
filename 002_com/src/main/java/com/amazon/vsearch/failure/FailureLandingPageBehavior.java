/*
 * A bottom-sheet behavior that blocks interaction with views below the sheet whenever its state is
 * anything other than 5.
 */
package com.amazon.vsearch.failure;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.vsearch.modes.ui.BottomSheetBehavior;

public class FailureLandingPageBehavior<V extends View> extends BottomSheetBehavior<V> {

    public FailureLandingPageBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean blocksInteractionBelow(final CoordinatorLayout parent, final V child) {
        // Any state other than 5 returns true and blocks the views underneath.
        return getState() != 5;
    }
}
