package com.amazon.windowshop.fling.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * View helpers of the fling tray: fades, the soft keyboard, and work deferred past a layout pass.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Fades {@code view} from {@code fromAlpha} to {@code toAlpha} over {@code duration} ms.
     */
    public static void changeViewAlphaAnimated(final View view, final float fromAlpha, final float toAlpha, final int duration) {
        view.animate().cancel();
        view.setAlpha(fromAlpha);
        view.animate().alpha(toAlpha).setDuration(duration).start();
    }

    /**
     * Shows (visibility 1) or hides (visibility 0) {@code view} by a fade of {@code duration} ms; a
     * duration of 0 applies the change at once. A null view is left alone, since a screen may lack
     * some of the overlays that callers name.
     */
    public static void setViewVisibilityAnimated(final View view, final int visibility, final int duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (visibility != 0) {
            view.setVisibility(View.VISIBLE);
            if (duration == 0) {
                view.animate().setListener(null);
                view.setAlpha(1f);
            } else {
                view.animate().alpha(1f).setDuration(duration).setListener(null).start();
            }
        } else if (duration == 0) {
            view.setAlpha(0f);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * Hides the soft keyboard that serves the window of {@code view}.
     */
    public static void closeSoftKeyboard(final View view) {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Brings up the soft keyboard for {@code editText}, which has the focus.
     */
    public static void showSoftKeyboard(final EditText editText) {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Runs {@code runnable} once, after the next layout pass of {@code view}, when the positions of
     * its children are current.
     */
    public static void runAfterNextLayoutPass(final View view, final Runnable runnable) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
        view.requestLayout();
    }
}
