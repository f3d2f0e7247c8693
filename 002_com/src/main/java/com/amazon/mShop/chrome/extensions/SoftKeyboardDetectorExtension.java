/*
 * Learns of the keyboard from two sources, a state watcher on the root view and the IME visibility
 * in the insets the root receives, and funnels both into one state change method. That method
 * keeps the last known state, so a report matching it from either source is ignored, and nothing
 * is done until the manager has been injected. On opening it calls both listener kinds and
 * collects the non-null runnables that V2 listeners return; on closing it calls the plain
 * listeners and then runs and drops every collected runnable.
 */
package com.amazon.mShop.chrome.extensions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.core.view.WindowInsetsCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.layout.SoftKeyboardStateWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the chrome's root for the soft keyboard and tells the chrome extensions that listen
 * for it when it opens and closes. A {@link SoftKeyboardStateListenerV2} gets back, on closing,
 * the runnable it returned on opening.
 */
@Keep
public class SoftKeyboardDetectorExtension implements RootViewBindable, ChromeExtensionManager.ChromeExtensionManagerAware,
        RootViewWindowInsetsListener {

    private ChromeExtensionManager mChromeExtensionManager;
    private final List<Runnable> mOnClosedRunnables = new ArrayList<>();
    /**
     * Starts false, so a first report of closed is ignored and a first report of open is passed
     * on.
     */
    private boolean mSoftKeyboardOpened;

    private final SoftKeyboardStateListener mWatcherListener = new SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened() {
            onSoftKeyboardStateChanged(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            onSoftKeyboardStateChanged(false);
        }
    };

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager;
    }

    @Override
    public int getRootViewId() {
        return R.id.root_container;
    }

    @Override
    public void attachToRoot(final ViewGroup view, final Context context) {
        new SoftKeyboardStateWatcher(view).addSoftKeyboardStateListener(mWatcherListener);
    }

    /**
     * Reads whether the keyboard is shown from the insets the root view was given.
     */
    @Override
    public void onWindowInsetsApplied(final View rootView, final WindowInsetsCompat windowInsets) {
        // The watcher and the insets may both report the same change; the state check passes it on
        // only once.
        onSoftKeyboardStateChanged(windowInsets.isVisible(WindowInsetsCompat.Type.ime()));
    }

    /**
     * Only a change of state is passed on.
     */
    void onSoftKeyboardStateChanged(final boolean opened) {
        // The state is updated only after the manager check, so reports before injection leave it
        // unchanged and a first opening after injection still gets through.
        if (opened == mSoftKeyboardOpened || mChromeExtensionManager == null) {
            return;
        }
        mSoftKeyboardOpened = opened;
        if (opened) {
            mChromeExtensionManager.execute(SoftKeyboardStateListener.class, SoftKeyboardStateListener::onSoftKeyboardOpened);
            mChromeExtensionManager.execute(SoftKeyboardStateListenerV2.class, listener -> {
                final Runnable onClosed = listener.onSoftKeyboardOpened();
                if (onClosed != null) {
                    mOnClosedRunnables.add(onClosed);
                }
            });
        } else {
            mChromeExtensionManager.execute(SoftKeyboardStateListener.class, SoftKeyboardStateListener::onSoftKeyboardClosed);
            // Copying and clearing before running means a runnable that causes a new opening adds
            // to the emptied list and is not run in this pass.
            final List<Runnable> onClosed = new ArrayList<>(mOnClosedRunnables);
            mOnClosedRunnables.clear();
            for (final Runnable runnable : onClosed) {
                runnable.run();
            }
        }
    }

    @Override
    public String toString() {
        return SoftKeyboardDetectorExtension.class.getName();
    }
}
