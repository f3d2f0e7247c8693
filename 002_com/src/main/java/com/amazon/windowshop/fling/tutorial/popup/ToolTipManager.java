/*
 * Finds the tool tip views in the activity's layout and shows or hides the tip by moving it
 * vertically. A translation of 0 shows it, and a translation equal to the dimension-resource
 * height moves it out of view. Every dismissal, including one from the close button, is passed to
 * the registered TutorialEventListeners. TutorialManager registers itself here, so close-button
 * taps flow back into its state.
 */
package com.amazon.windowshop.fling.tutorial.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amazon.windowshop.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Class to manage the tool tip UI, including views, animations, and touch listeners.
 */
public class ToolTipManager {

    private View mToolTipView;
    private TextView mToolTipMessageView;
    private ImageButton mToolTipCloseButton;
    /**
     * Distance the tip is moved down to hide it, read once from resources at construction.
     */
    private float mToolTipHeight;
    /**
     * Backed by a WeakHashMap, so a listener that nothing else references drops out without an
     * explicit remove.
     */
    private Set< TutorialEventListener> mTutorialEventListeners;

    public ToolTipManager(final Activity activity) {
        final Resources resources = activity.getResources();
        mToolTipHeight = resources.getDimension(R.dimen.tutorial_tool_tip_height);
        // The ids must be in the activity's current layout when this runs, or these lookups return
        // null and later calls throw NullPointerException.
        mToolTipView = activity.findViewById(R.id.tutorial_tool_tip);
        mToolTipMessageView = (TextView) activity.findViewById(R.id.tutorial_tool_tip_message);
        mToolTipCloseButton = (ImageButton) activity.findViewById(R.id.tutorial_tool_tip_close_button);
        mTutorialEventListeners = Collections.newSetFromMap(new WeakHashMap< TutorialEventListener, Boolean>());
        initializeTouchListeners();
    }

    /**
     * Sets the message and animates the tool tip in to place.
     */
    public void showToolTip(final Spanned toolTipMessage, final boolean shouldAnimate) {
        mToolTipMessageView.setText(toolTipMessage);
        if (shouldAnimate) {
            // The animation starts from wherever setToolTipTranslation last left the view, so a
            // partly dragged tip eases back to 0.
            mToolTipView.animate().translationY(0).start();
        } else {
            mToolTipView.setTranslationY(0);
        }
    }

    /**
     * Animates the tool tip out of screen.
     */
    public void dismissToolTip(final boolean shouldAnimate) {
        if (shouldAnimate) {
            mToolTipView.animate().translationY(mToolTipHeight).start();
        } else {
            mToolTipView.setTranslationY(mToolTipHeight);
        }
        // Listeners hear about every dismissal, animated or not, including the silent one made
        // while TutorialManager restores stored state.
        setTutorialDismissed(true);
    }

    public void addTutorialEventListener(final TutorialEventListener listener) {
        if (mTutorialEventListeners != null) {
            mTutorialEventListeners.add(listener);
        }
    }

    /**
     * Translates the tool tip view.
     */
    public void setToolTipTranslation(final float translation) {
        mToolTipView.setTranslationY(translation);
    }

    private void setTutorialDismissed(final boolean tutorialToolTipDismissed) {
        for (final TutorialEventListener listener : getTutorialEventListeners()) {
            listener.setTutorialDismissed(tutorialToolTipDismissed);
        }
    }

    private void initializeTouchListeners() {
        mToolTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Consuming every touch on the tip keeps touches from falling through to views
                // beneath it.
                return true;
            }
        });

        mToolTipCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // This runs for every motion event the button receives (down, move, up), not only
                // a completed tap, so one tap can dismiss and notify listeners several times.
                dismissToolTip(true);
                return true;
            }
        });
    }

    private Iterable<TutorialEventListener> getTutorialEventListeners() {
        // Iterates over a copied array, so a listener may add or remove listeners during the
        // callback without a ConcurrentModificationException.
        return Arrays.asList(mTutorialEventListeners.toArray(new TutorialEventListener[0]));
    }
}
