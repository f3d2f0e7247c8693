package com.amazon.windowshop.fling.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layout that holds a screen's content and the fling views (FlingViewInflater builds it). It
 * shares the touches of the screen with its intercept handlers, such as the fling controller: each
 * event goes first to the handlers, and the first one that claims it receives the rest of that
 * gesture instead of the content.
 */
public class SharedInterceptRelativeLayout extends RelativeLayout {

    /**
     * Watches the touches of the layout and may claim a gesture.
     */
    public interface InterceptHandler {

        /** @return true to receive the rest of the gesture that {@code event} belongs to */
        boolean onInterceptTouchEvent(MotionEvent event);

        /** Takes an event of a gesture that this handler claimed. */
        boolean onTouchEvent(MotionEvent event);
    }

    private final List<InterceptHandler> mInterceptHandlers = new CopyOnWriteArrayList<>();

    private InterceptHandler mActiveHandler;

    public SharedInterceptRelativeLayout(final Context context) {
        super(context);
    }

    /** Adds a handler once; handlers are asked in the order they were added. */
    public void addInterceptHandler(final InterceptHandler handler) {
        if (handler != null && !mInterceptHandlers.contains(handler)) {
            mInterceptHandlers.add(handler);
        }
    }

    /** Removes a handler, which then gets no more events, not even those of a gesture it claimed. */
    public void removeInterceptHandler(final InterceptHandler handler) {
        mInterceptHandlers.remove(handler);
        if (mActiveHandler == handler) {
            mActiveHandler = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveHandler = null;
        }
        for (final InterceptHandler handler : mInterceptHandlers) {
            if (handler.onInterceptTouchEvent(event)) {
                mActiveHandler = handler;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final InterceptHandler handler = mActiveHandler;
        if (handler == null) {
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActiveHandler = null;
        }
        return handler.onTouchEvent(event);
    }
}
