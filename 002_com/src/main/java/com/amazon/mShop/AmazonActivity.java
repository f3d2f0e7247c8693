package com.amazon.mShop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerHelper;
import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.startup.BaseActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.voice.VoiceTooltipHelper;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.extension.core.LifecycleListeners;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the app's activities. Its content is a stack of views, shown one at a time; the back
 * key pops the top view while there is more than one.
 */
public class AmazonActivity extends BaseActivity {

    /**
     * The live activities, oldest first.
     */
    private static final List<WeakReference<AmazonActivity>> sActivities = new ArrayList<>();

    protected static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * Told when the configuration of the activity changes.
     */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * Told when views are pushed onto or popped off the activity's view stack.
     */
    public interface AmazonActivityViewObserver {
        void onViewPushed(View view);

        void onViewPopped(View removedView, View topView);
    }

    private final List<OnConfigurationChangedListener> mConfigChangedListeners = new CopyOnWriteArrayList<>();
    private final List<AmazonActivityViewObserver> mViewObservers = new CopyOnWriteArrayList<>();
    private ViewAnimator mViewAnimator;
    private View mTemporaryBlankView;
    private GNODrawer mGNODrawer;
    private AppErrorViewHandler mAppErrorViewHandler;
    private VoiceTooltipHelper mVoiceTooltipHelper;
    private String mClickStreamOrigin;
    private long mActivityStartTime;
    private ChromeExtensionManager mChromeExtensionManager;

    /**
     * @return The most recently created activity that is not finishing, or null if there is none.
     */
    public static AmazonActivity getTopMostBaseActivity() {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                final AmazonActivity activity = sActivities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivityStartTime = SystemClock.elapsedRealtime();
        synchronized (sActivities) {
            sActivities.add(new WeakReference<>(this));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        synchronized (sActivities) {
            final Iterator<WeakReference<AmazonActivity>> activities = sActivities.iterator();
            while (activities.hasNext()) {
                final AmazonActivity activity = activities.next().get();
                if (activity == null || activity == this) {
                    activities.remove();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * @return The elapsed realtime at which the activity was created.
     */
    public long getActivityStartTime() {
        return mActivityStartTime;
    }

    /**
     * @return The view that holds the view stack; it is the activity's content.
     */
    public ViewAnimator getViewAnimator() {
        if (mViewAnimator == null) {
            mViewAnimator = new ViewAnimator(this);
            setContentView(mViewAnimator);
        }
        return mViewAnimator;
    }

    /**
     * @return The content of the activity: its view stack, or null if it has none (an activity that
     * sets its own content view, such as the chrome's, keeps that content).
     */
    public View getContentView() {
        return mViewAnimator;
    }

    /**
     * @return The view on top of the stack, or null if the stack is empty. An activity whose
     * content is not a view stack, such as one that sets its own content view, has none.
     */
    public View getCurrentView() {
        return mViewAnimator == null ? null : mViewAnimator.getCurrentView();
    }

    public void pushView(int layoutResId) {
        pushView(View.inflate(this, layoutResId, null));
    }

    public void pushView(View view) {
        pushView(view, true);
    }

    /**
     * Shows the view on top of the stack.
     * @param animate False to show it without the animator's animations.
     */
    public void pushView(View view, boolean animate) {
        final ViewAnimator viewAnimator = getViewAnimator();
        removeTemporaryBlankView();
        viewAnimator.addView(view);
        if (animate) {
            viewAnimator.setDisplayedChild(viewAnimator.getChildCount() - 1);
        } else {
            showWithoutAnimation(viewAnimator.getChildCount() - 1);
        }
        for (AmazonActivityViewObserver observer : mViewObservers) {
            observer.onViewPushed(view);
        }
        onViewPushed(view);
        if (view instanceof DelayedInitView) {
            ((DelayedInitView) view).onPushViewCompleted();
        }
    }

    /**
     * Called after a view is pushed; subclasses that show root views call it for them too.
     */
    protected void onViewPushed(View view) {
    }

    /**
     * Empties the stack and shows the view as its only one.
     * @param animate False to show it without the animator's animations.
     */
    public void setRootView(View view, boolean animate) {
        removeAllViews();
        final ViewAnimator viewAnimator = getViewAnimator();
        viewAnimator.addView(view);
        if (animate) {
            viewAnimator.setDisplayedChild(0);
        } else {
            showWithoutAnimation(0);
        }
        if (view instanceof DelayedInitView) {
            ((DelayedInitView) view).onPushViewCompleted();
        }
    }

    public void setRootView(View view) {
        setRootView(view, true);
    }

    /**
     * Removes every view of the stack.
     */
    public void removeAllViews() {
        getViewAnimator().removeAllViews();
        mTemporaryBlankView = null;
    }

    /**
     * Removes the top view and shows the one below it.
     * @return False if there was no view below the top one, so nothing was popped.
     */
    public boolean popView() {
        return popView(false, true);
    }

    /**
     * Removes the top view and shows the one below it.
     * @param callFinishIfEmpty True to finish the activity when there is no view below the top one.
     * @param useAnimation False to show the view below without the animator's animations.
     * @return False if there was no view below the top one, so nothing was popped.
     */
    public boolean popView(boolean callFinishIfEmpty, boolean useAnimation) {
        final ViewAnimator viewAnimator = mViewAnimator;
        final int count = viewAnimator == null ? 0 : viewAnimator.getChildCount();
        if (count < 2) {
            if (callFinishIfEmpty) {
                finish();
            }
            return false;
        }
        final View removed = viewAnimator.getChildAt(count - 1);
        if (useAnimation) {
            viewAnimator.setDisplayedChild(count - 2);
        } else {
            showWithoutAnimation(count - 2);
        }
        viewAnimator.removeView(removed);
        if (removed == mTemporaryBlankView) {
            mTemporaryBlankView = null;
        }
        final View top = viewAnimator.getCurrentView();
        for (AmazonActivityViewObserver observer : mViewObservers) {
            observer.onViewPopped(removed, top);
        }
        return true;
    }

    /**
     * Pops every view above the bottom one of the stack.
     */
    public void popToRoot() {
        while (popView(false, false)) {
            // each pass removes the top view
        }
    }

    /**
     * Removes a view from the stack, wherever it is.
     */
    public void removeView(View view) {
        getViewAnimator().removeView(view);
    }

    /**
     * Removes a view from the stack, wherever it is; the view below the top one shows when the top
     * one goes.
     * @param useAnimation False to show the view below without the animator's animations.
     */
    public void removeView(View view, boolean useAnimation) {
        final ViewAnimator viewAnimator = getViewAnimator();
        if (view == viewAnimator.getCurrentView() && viewAnimator.getChildCount() > 1 && !useAnimation) {
            showWithoutAnimation(viewAnimator.indexOfChild(view) - 1);
        }
        viewAnimator.removeView(view);
    }

    /**
     * @return whether the animation that shows a pushed view is still running.
     */
    public boolean isPushAnimationInProgress() {
        final android.view.animation.Animation in = getViewAnimator().getInAnimation();
        return in != null && in.hasStarted() && !in.hasEnded();
    }

    /**
     * Covers the screen with a blank view until the next view is pushed, so that what happens
     * below it is not seen.
     */
    public void pushTemporaryBlankView() {
        if (mTemporaryBlankView == null) {
            mTemporaryBlankView = new View(this);
            final ViewAnimator viewAnimator = getViewAnimator();
            viewAnimator.addView(mTemporaryBlankView);
            showWithoutAnimation(viewAnimator.getChildCount() - 1);
        }
    }

    public void registerAmazonActivityViewObsever(AmazonActivityViewObserver observer) {
        mViewObservers.add(observer);
    }

    public void registerConfigChangedListener(OnConfigurationChangedListener listener) {
        mConfigChangedListeners.add(listener);
    }

    public void unregisterConfigChangedListener(OnConfigurationChangedListener listener) {
        mConfigChangedListeners.remove(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OnConfigurationChangedListener listener : mConfigChangedListeners) {
            listener.onConfigurationChanged(newConfig);
        }
        LifecycleListeners.onConfigurationChanged(this);
    }

    /**
     * @return The navigation drawer of the activity, created on first use.
     */
    public GNODrawer getGNODrawer() {
        if (mGNODrawer == null) {
            mGNODrawer = NavMenuUtils.createGNODrawerInstance(this);
        }
        return mGNODrawer;
    }

    /**
     * Closes the navigation drawer, then runs the runnable.
     * @param pushBlankPage True to hide the screen while the drawer closes.
     */
    public void closeDrawerAndExecute(boolean pushBlankPage, Runnable runnable) {
        GNODrawerHelper.closeDrawerAndExecute(this, pushBlankPage, runnable);
    }

    /**
     * Gives the menu key to the navigation drawer.
     * @return True if the activity handled the key.
     */
    public boolean menuDispatchedKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            getGNODrawer().toggle();
        }
        return true;
    }

    public AppErrorViewHandler getAppErrorViewHandler() {
        if (mAppErrorViewHandler == null) {
            mAppErrorViewHandler = new AppErrorViewHandler();
        }
        return mAppErrorViewHandler;
    }

    /**
     * @return True if the view on top of the stack shows an error.
     */
    public boolean isErrorBoxShowing() {
        final View currentView = getCurrentView();
        return currentView instanceof ViewGroup
                && getAppErrorViewHandler().containErrorView((ViewGroup) currentView);
    }

    /**
     * Removes the error shown in the container.
     */
    public void clearErrorOnView(ViewGroup container) {
        getAppErrorViewHandler().removeErrorView(container);
    }

    public VoiceTooltipHelper getVoiceTooltipHelper() {
        if (mVoiceTooltipHelper == null) {
            mVoiceTooltipHelper = new VoiceTooltipHelper();
        }
        return mVoiceTooltipHelper;
    }

    /**
     * @return The content type of the view on top of the stack, or "unknown" if it tells none.
     */
    public String getContentType() {
        final View currentView = getCurrentView();
        return currentView instanceof ContentTypeProvider
                ? ((ContentTypeProvider) currentView).getContentType() : "unknown";
    }

    /**
     * @return The origin of the click stream that led to this activity, or null.
     */
    public String getClickStreamOrigin() {
        return mClickStreamOrigin;
    }

    public void setClickStreamOrigin(String clickStreamOrigin) {
        mClickStreamOrigin = clickStreamOrigin;
    }

    /**
     * @return True if the action bar's logo may start the home screen from this activity.
     */
    public boolean canLaunchHomeFromActionBar() {
        return true;
    }

    /**
     * Opens the search entry with the query; a screen that has no search overrides this.
     */
    public boolean onSearchRequested(final String query, final boolean selectInitialQuery) {
        final SearchIntentBuilder builder = new SearchIntentBuilder(this)
                .query(query)
                .showSearchEntryView(true)
                .selectInitialQuery(selectInitialQuery)
                .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag());
        return ActivityUtils.startSearchActivity(this,
                ShopKitProvider.getService(SearchService.class).buildSearchIntent(builder), new NavigationOrigin(getClass()));
    }

    /**
     * @return True if the action bar's search icon may fade out in this activity.
     */
    public boolean isActionBarSearchIconFadeable() {
        return false;
    }

    /**
     * Asks for sign-in where the screen needs it; by default no screen does.
     */
    protected void handleForceSignIn() {
    }

    /**
     * Whether the screen came from a link outside the app.
     */
    protected boolean isLaunchedFromPublicUrl() {
        return getIntent().getBooleanExtra("Launch_From_Public_Url", false);
    }

    /**
     * Called when the customer has signed in from this activity; subclasses refresh what they
     * show.
     */
    public void userSuccessfullySignedIn() {
        final UserSubscriber.Callback[] callbacks = takeSigninCallbacks();
        for (UserSubscriber.Callback callback : callbacks) {
            if (callback != null) {
                callback.userSuccessfullySignedIn();
            }
        }
    }

    /**
     * Called when the customer has cancelled signing in from this activity; subclasses drop what
     * waited for it.
     */
    public void userCancelledSignIn() {
        final UserSubscriber.Callback[] callbacks = takeSigninCallbacks();
        for (UserSubscriber.Callback callback : callbacks) {
            if (callback != null) {
                callback.userCancelledSignIn();
            }
        }
    }

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public void closeSoftKeyboard() {
        UIUtils.closeSoftKeyboard(getWindow().getDecorView());
    }

    /**
     * Brings the lower navigation bar up to date when a screen of the activity is shown again.
     */
    public void onResumeLowerNaviBar() {
        LowerNaviBarHelper.updateLowerNaviBar(this);
    }

    @Override
    public void onBackPressed() {
        if (!popView()) {
            super.onBackPressed();
        }
    }

    /**
     * The activity's chrome extension manager, created on first use from the standard chrome
     * extension plug-in.
     */
    public ChromeExtensionManager getChromeExtensionManager() {
        if (mChromeExtensionManager == null) {
            mChromeExtensionManager = ShopKitProvider.getService(ChromeExtensionManagerService.class)
                    .createChromeExtensionManager("com.amazon.mShop.chrome.extension", this);
        }
        return mChromeExtensionManager;
    }

    private void showWithoutAnimation(int index) {
        final ViewAnimator viewAnimator = getViewAnimator();
        final android.view.animation.Animation in = viewAnimator.getInAnimation();
        final android.view.animation.Animation out = viewAnimator.getOutAnimation();
        viewAnimator.setInAnimation(null);
        viewAnimator.setOutAnimation(null);
        viewAnimator.setDisplayedChild(index);
        viewAnimator.setInAnimation(in);
        viewAnimator.setOutAnimation(out);
    }

    /**
     * Takes away the blank view that {@link #pushTemporaryBlankView()} put up, if it is there.
     */
    public void removeTemporaryBlankView() {
        if (mTemporaryBlankView != null) {
            getViewAnimator().removeView(mTemporaryBlankView);
            mTemporaryBlankView = null;
        }
    }

    /** What {@link #onStop()} does with the pushed views; see {@link #setStopBehavior(int)}. */
    private int mStopBehavior;

    private boolean mSkipStopBehavior;

    /**
     * Sets what the activity does with its pushed views when it stops: 0 keeps them, 1 removes them all (a screen
     * that builds its view in onStart then builds it afresh), any other value goes back to the first view.
     */
    public void setStopBehavior(int stopBehavior) {
        mStopBehavior = stopBehavior;
    }

    /**
     * @param skip true to keep the views at the next stop only, whatever the stop behavior
     */
    public void setSkipStopBehavior(boolean skip) {
        mSkipStopBehavior = skip;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSkipStopBehavior) {
            mSkipStopBehavior = false;
        } else if (mStopBehavior == 1) {
            removeAllViews();
        } else if (mStopBehavior != 0) {
            popToRoot();
        }
    }

    /**
     * Opens the product's details page.
     */
    public void forward(ProductController productController) {
        DetailsPageLauncher.launch(this, DetailsPageLauncher.getDetailsUrl(this, productController, null),
                productController.getClickStreamTag(), -1);
    }

    /**
     * Shows or hides the action bar at the top of the activity.
     *
     * @param visibility {@link View#GONE} hides it, any other value shows it
     */
    public void setActionBarAndSeparatorDecoratorVisibility(int visibility) {
        if (visibility == View.GONE) {
            ActionBarHelper.hideActionBar(this);
        } else {
            ActionBarHelper.showActionBar(this);
        }
    }

    /**
     * The callbacks of the sign-in this activity asked for, told when it ends; empty while none
     * is asked.
     */
    private UserSubscriber.Callback[] mSigninCallbacks = new UserSubscriber.Callback[0];

    /**
     * Tells the callback at once when a customer is signed in; otherwise opens the sign-in prompt,
     * and tells both callbacks, where given, how the sign-in ended.
     */
    public void authenticateUser(UserSubscriber.Callback callback, UserSubscriber.Callback signinCallback) {
        if (User.isLoggedIn()) {
            if (callback != null) {
                callback.userSuccessfullySignedIn();
            }
            return;
        }
        mSigninCallbacks = new UserSubscriber.Callback[] {callback, signinCallback};
        ActivityUtils.startSigninPromptActivity(this);
    }

    private UserSubscriber.Callback[] takeSigninCallbacks() {
        final UserSubscriber.Callback[] callbacks = mSigninCallbacks;
        mSigninCallbacks = new UserSubscriber.Callback[0];
        return callbacks;
    }
}
