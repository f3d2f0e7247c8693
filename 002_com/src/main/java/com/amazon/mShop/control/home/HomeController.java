package com.amazon.mShop.control.home;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decides when the app phones home: once when the application starts, then again when a screen
 * comes back after the home period has passed since the last call. Each call is announced to the
 * subscribers; the screens reload their home content when a call was made.
 */
public class HomeController {

    /**
     * A home call is repeated at most this often unless forced.
     */
    static final long HOME_CALL_PERIOD_MILLIS = 30 * 60 * 1000L;

    /**
     * Screens refresh on a sign-in at most this often.
     */
    private static final long USER_SIGN_IN_PERIOD_MILLIS = 60 * 1000L;

    private static HomeController sInstance;

    private final List<HomeSubscriber> mSubscribers = new CopyOnWriteArrayList<>();
    private long mLastHomeCallMillis;
    private boolean mNoNeedCountAppStart;

    public static synchronized HomeController getInstance() {
        if (sInstance == null) {
            sInstance = new HomeController();
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance; null drops it, so the next {@link #getInstance()} makes a new
     * one.
     */
    public static synchronized void setInstance(final HomeController homeController) {
        sInstance = homeController;
    }

    /**
     * @return how long after one sign-in refresh a screen waits before it refreshes on another
     */
    public static long getUserSignInPeriod() {
        return USER_SIGN_IN_PERIOD_MILLIS;
    }

    public void addSubscriber(final HomeSubscriber subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    /**
     * @param noNeedCountAppStart true when the screen was started in a way that is not to be
     *        counted as an app start, so subscribers are not told that a home call is about to
     *        start
     */
    public void setNoNeedCountAppStart(final boolean noNeedCountAppStart) {
        mNoNeedCountAppStart = noNeedCountAppStart;
    }

    /**
     * Makes a home call when the application just started, when forced, or when the home period
     * has passed since the last one.
     *
     * @return true when a home call was made, so the caller reloads its home content
     */
    public boolean phoneHome(final boolean applicationStarted, final boolean force) {
        final long now = System.currentTimeMillis();
        synchronized (this) {
            if (!applicationStarted && !force && mLastHomeCallMillis != 0
                    && now - mLastHomeCallMillis < HOME_CALL_PERIOD_MILLIS) {
                return false;
            }
            mLastHomeCallMillis = now;
        }
        if (!mNoNeedCountAppStart) {
            for (final HomeSubscriber subscriber : mSubscribers) {
                subscriber.preHomeCallStarted();
            }
        }
        for (final HomeSubscriber subscriber : mSubscribers) {
            subscriber.onHomeCallStarted();
        }
        return true;
    }
}
