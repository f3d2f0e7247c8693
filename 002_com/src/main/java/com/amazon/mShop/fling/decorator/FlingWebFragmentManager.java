/*
 * Acts as the FragmentManager for the web activity's fragment stack, forwarding each call shown
 * here to the activity's own support FragmentManager, captured at construction. Two calls add
 * Fling behaviour. On Android 4.4, beginTransaction zeroes the content bottom margin and schedules
 * its recovery. On product-detail pages, executePendingTransactions refreshes the focus bar and
 * slides the tray on or off, depending on whether the current URL supports Fling. The tray manager
 * and content view handler come from the setup in FlingViewInflater that installs this wrapper.
 */
package com.amazon.mShop.fling.decorator;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.mShop.details.web.WebProductDetailsActivity;
import com.amazon.mShop.fling.ContentViewHandler;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.mShop.fling.util.FlingUtil;
import com.amazon.mShop.web.MShopWebActivity;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * {@link FlingWebFragmentManager} is to wrap mShop WebView FragmentManager (AndroidX, as the web activity's) in order to handle
 * {@link MShopWebActivity} related fragments for Fling.
 */
public class FlingWebFragmentManager extends FragmentManager {

    /**
     * The real manager; every delegated call goes to this instance, fixed at construction.
     */
    private FragmentManager mFragmentManager;
    private MShopWebActivity mActivity;
    private TrayManager mTrayManager;
    /**
     * Handler whose bottom margin and tray visibility this wrapper changes around transactions.
     */
    private ContentViewHandler mContentViewHandler;

    public FlingWebFragmentManager(MShopWebActivity activity, TrayManager tManager,
                                   ContentViewHandler cvHandler) {
        // Reads the activity's own support manager, so delegation targets it rather than this
        // wrapper.
        mFragmentManager = activity.getSupportFragmentManager();
        mActivity = activity;
        mTrayManager = tManager;
        mContentViewHandler = cvHandler;
    }

    /**
     * Acts only on API 19 and only when the margin is nonzero; e.g. a margin of 120 becomes 0 and
     * the handler restores it later, while the transaction itself comes unchanged from the real
     * manager.
     */
    @Override
    public FragmentTransaction beginTransaction() {
        // On Android 4.4, clear the content bottom margin and restore it after a delay
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT &&
                mContentViewHandler.getContentViewBottomMargin() != 0) {
            mContentViewHandler.setContentViewBottomMargin(0);
            mContentViewHandler.recoverBottomMarginAfterDelay();
        }
        return mFragmentManager.beginTransaction();
    }

    @Override
    public boolean executePendingTransactions() {
        // Transactions are executed first, so the tray update sees the fragment state after they
        // run; the real manager's result is returned whatever the tray handling does.
        boolean result = mFragmentManager.executePendingTransactions();
        // Only product-detail web pages adjust the tray here; every other web activity just gets
        // the delegated result.
        if (mActivity instanceof WebProductDetailsActivity) {
            // Explicitly update focus bar.
            mTrayManager.updateFocusBar(true);
            // Hide the tray where Fling isn't supported on the current URL, show it otherwise.
            String targetUrl = FlingUtil.getTargetUri(mActivity);
            // Tray visibility follows the URL read after the transactions ran, so navigation
            // inside the same transaction batch is taken into account.
            if (!FlingUtil.isFlingSupportOnWebview(targetUrl)) {
                mContentViewHandler.toggleFlingViews(FlingManager.TraySlide.SLIDE_OFF, true);
            } else {
                mContentViewHandler.toggleFlingViews(FlingManager.TraySlide.SLIDE_ON, true);
            }
        }
        return result;
    }

    /**
     * This and the remaining back-stack, lookup, state and dump methods pass straight through with
     * no Fling handling.
     */
    @Override
    public void popBackStack() {
        mFragmentManager.popBackStack();
    }

    @Override
    public boolean popBackStackImmediate() {
        return mFragmentManager.popBackStackImmediate();
    }

    @Override
    public void popBackStack(String s, int i) {
        mFragmentManager.popBackStack(s, i);
    }

    @Override
    public boolean popBackStackImmediate(String s, int i) {
        return mFragmentManager.popBackStackImmediate(s, i);
    }

    @Override
    public void popBackStack(int i, int i2) {
        mFragmentManager.popBackStack(i, i2);
    }

    @Override
    public boolean popBackStackImmediate(int i, int i2) {
        return mFragmentManager.popBackStackImmediate(i, i2);
    }

    @Override
    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    @Override
    public BackStackEntry getBackStackEntryAt(int i) {
        return mFragmentManager.getBackStackEntryAt(i);
    }

    @Override
    public void addOnBackStackChangedListener(OnBackStackChangedListener onBackStackChangedListener) {
        mFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);
    }

    @Override
    public void removeOnBackStackChangedListener(OnBackStackChangedListener onBackStackChangedListener) {
        mFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);
    }

    @Override
    public void putFragment(Bundle bundle, String s, Fragment fragment) {
        mFragmentManager.putFragment(bundle, s, fragment);
    }

    @Override
    public Fragment getFragment(Bundle bundle, String s) {
        return mFragmentManager.getFragment(bundle, s);
    }

    @Override
    public List<Fragment> getFragments() {
        return mFragmentManager.getFragments();
    }

    @Override
    public Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
        return mFragmentManager.saveFragmentInstanceState(fragment);
    }

    @Override
    public Fragment findFragmentById(int i) {
        return mFragmentManager.findFragmentById(i);
    }

    @Override
    public Fragment findFragmentByTag(String s) {
        return mFragmentManager.findFragmentByTag(s);
    }

    @Override
    public boolean isDestroyed() {
        return mFragmentManager.isDestroyed();
    }

    @Override
    public void dump(String s, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strings) {
        mFragmentManager.dump(s, fileDescriptor, printWriter, strings);
    }
}
