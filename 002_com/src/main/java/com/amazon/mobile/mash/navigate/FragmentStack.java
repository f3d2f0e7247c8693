package com.amazon.mobile.mash.navigate;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavStackSequence;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.error.NavigationStackError;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.Slide;
import com.amazon.mobile.mash.transition.Transition;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.transition.TransitionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds a stack of page fragments, one shown at a time, inside itself. Each fragment
 * keeps the pages of its own web history, so going back first walks the top fragment's history and
 * then pops fragments. The fragments right below the top stay detached for an instant back; deeper
 * ones are removed and rebuilt from their saved state when they come back.
 */
public class FragmentStack extends FrameLayout implements MASHNavigationDelegate, TransitionFactory {
    public static final String TAG = FragmentStack.class.getSimpleName();

    /** Bottom first, top last. */
    private final List<FragmentHistoryItem> mItems = new ArrayList<FragmentHistoryItem>();
    private FragmentStateHandler mTopFragment;
    private FragmentManager mFragmentManager;
    private ActionBarProvider mActionBarProvider;
    private int mInstantBackLimit;
    private boolean mTransitionAnimationEnabled = true;
    private FloatingImageView mAnimationView;
    private final BlockingForwardController mBlockingForwardController = new BlockingForwardController(this);
    private LifeCycleHookFragment mLifeCycleHook;
    private boolean mAttached;

    public FragmentStack(Context context) {
        this(context, null);
    }

    public FragmentStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fragments are added into this view by its id, so a stack made in code gets one.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        addLifeCycleHook();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        addLifeCycleHook();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mLifeCycleHook != null && mFragmentManager != null) {
            mFragmentManager.beginTransaction().remove(mLifeCycleHook).commitAllowingStateLoss();
        }
        mLifeCycleHook = null;
        mAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * While the stack is on screen, a {@link LifeCycleHookFragment} in its fragment manager
     * detaches the top fragment when the activity stops and attaches it again when it starts.
     */
    private void addLifeCycleHook() {
        if (mAttached && mFragmentManager != null && mLifeCycleHook == null) {
            Bundle args = new Bundle();
            args.putInt("mashFragmentStackId", getId());
            args.putBoolean("mashViewAttached", true);
            mLifeCycleHook = new LifeCycleHookFragment();
            mLifeCycleHook.setArguments(args);
            mFragmentManager.beginTransaction().add(mLifeCycleHook, null).commitAllowingStateLoss();
        }
    }

    /**
     * How many fragments below the top stay detached, ready for an instant back.
     */
    public void setInstantBackLimit(int limit) {
        mInstantBackLimit = limit;
    }

    public void setTransitionAnimationEnabled(boolean enabled) {
        mTransitionAnimationEnabled = enabled;
    }

    public boolean isTransitionAnimationEnabled() {
        return mTransitionAnimationEnabled;
    }

    public void setActionBarProvider(ActionBarProvider actionBarProvider) {
        mActionBarProvider = actionBarProvider;
    }

    /**
     * The fragment on top, or null for an empty stack.
     */
    public Fragment peekFragment() {
        return (Fragment) mTopFragment;
    }

    /**
     * The number of fragments in the stack.
     */
    public int size() {
        return mItems.size();
    }

    /**
     * The number of pages in the stack: the web history of every fragment.
     */
    public int getTotalPageSize() {
        int total = 0;
        for (int i = 0; i < mItems.size(); i++) {
            total += pageCount(i);
        }
        return total;
    }

    private int pageCount(int index) {
        int count = index == mItems.size() - 1 && mTopFragment != null
                ? mTopFragment.getIntraPageCount() : mItems.get(index).getIntraPageCount();
        return Math.max(count, 1);
    }

    // Pushing

    public void pushFragment(FragmentStateHandler fragment) {
        pushFragment(FragmentMatchRule.NEVER_MATCH, fragment);
    }

    public void pushFragment(FragmentStateHandler fragment, TransitionType transitionType) {
        push(fragment, startTransaction(getForwardEnterAnimation(transitionType), getForwardExitAnimation(transitionType)));
    }

    /**
     * Pushes without fragment animations: the given animator, prepared by a transition manager,
     * moves the views.
     */
    public void pushFragment(FragmentStateHandler fragment, Animator animator) {
        push(fragment, startTransaction(0, 0));
    }

    /**
     * Goes back to a fragment of the stack that the rule matches with the new one, else pushes
     * the new one.
     */
    public void pushFragment(FragmentMatchRule rule, FragmentStateHandler fragment) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            FragmentStateHandler old = findHandler(i);
            if (old != null && rule.isMatch(old, fragment)) {
                FragmentTransaction transaction = startTransaction(0, getPopExitAnimation());
                popTo(i, transaction);
                commit(transaction);
                return;
            }
        }
        push(fragment, startTransaction(getPushInAnimationResourceId(), getPushOutAnimationResourceId()));
    }

    /**
     * Pushes a new instance of the named fragment class with the given arguments.
     */
    public void pushFragment(FragmentMatchRule rule, String fragmentClassName, Bundle args) {
        pushFragment(rule, new InstantiatingFragmentProvider(getContext(), fragmentClassName, args).get());
    }

    /**
     * Makes the fragment the only one of the stack; a fragment of the stack that the rule matches
     * is kept as the root instead.
     */
    public void pushFragmentAsRoot(FragmentMatchRule rule, FragmentStateHandler fragment) {
        int match = -1;
        for (int i = mItems.size() - 1; i >= 0 && match < 0; i--) {
            FragmentStateHandler old = findHandler(i);
            if (old != null && rule.isMatch(old, fragment)) {
                match = i;
            }
        }
        FragmentTransaction transaction = startTransaction(getPushInAnimationResourceId(), getPushOutAnimationResourceId());
        if (match >= 0) {
            popTo(match, transaction);
            while (mItems.size() > 1) {
                FragmentHistoryItem below = mItems.remove(0);
                removeFragment(below, transaction);
            }
            commit(transaction);
        } else {
            while (!mItems.isEmpty()) {
                removeFragment(mItems.remove(mItems.size() - 1), transaction);
            }
            mTopFragment = null;
            push(fragment, transaction);
        }
    }

    private void push(FragmentStateHandler fragment, FragmentTransaction transaction) {
        if (!mItems.isEmpty()) {
            mItems.get(mItems.size() - 1).enterDetachedState(mFragmentManager, transaction);
            // Fragments below the instant back limit give up their views and instances.
            int removable = mItems.size() - mInstantBackLimit;
            for (int i = 0; i < removable; i++) {
                FragmentHistoryItem item = mItems.get(i);
                if (!item.isRemoved()) {
                    item.enterRemovedState(mFragmentManager, transaction);
                }
            }
        }
        mItems.add(addFragment(fragment, transaction));
        mTopFragment = fragment;
        commit(transaction);
    }

    /**
     * Adds the fragment to the stack's view in the transaction, as the page of a new item that
     * remembers the action bar mode of the page below it.
     */
    private FragmentHistoryItem addFragment(FragmentStateHandler fragment, FragmentTransaction transaction) {
        ActionBarMode mode = mActionBarProvider != null ? mActionBarProvider.getCurrentActionBarMode() : ActionBarMode.DEFAULT;
        FragmentHistoryItem item = new FragmentHistoryItem(NeverMatchFragmentKey.INSTANCE, mode);
        if (fragment instanceof MASHWebFragment) {
            ((MASHWebFragment) fragment).setNavigationDelegate(this);
        }
        item.initActiveState(fragment, transaction, getId());
        return item;
    }

    /**
     * Replaces the top fragment with the given one.
     */
    public void replace(FragmentStateHandler fragment) throws NavigationFailedException {
        if (mItems.isEmpty()) {
            throw new NavigationFailedException("Nothing to replace");
        }
        FragmentTransaction transaction = startTransaction(0, 0);
        removeFragment(mItems.remove(mItems.size() - 1), transaction);
        // The item below stays as it was; the new fragment goes on top of it.
        mItems.add(addFragment(fragment, transaction));
        mTopFragment = fragment;
        commit(transaction);
    }

    // Going back

    /**
     * Goes back the given number of pages in the transaction and commits it; true when a fragment
     * was popped. Without showTop the fragment reached stays hidden, for a page that goes on top
     * of it right after.
     */
    public boolean goBack(int amount, FragmentTransaction transaction, boolean showTop) throws NavigationFailedException {
        if (!canGoBack(amount)) {
            throw new NavigationFailedException("Cannot go back " + amount + " steps! Check canGoBack first.",
                    NavigationStackError.BACK_AMOUNT_TOO_LARGE);
        }
        int index = mItems.size() - 1;
        int remaining = amount;
        while (remaining >= pageCount(index)) {
            remaining -= pageCount(index);
            index--;
        }
        // Landing on a fragment shows its last page; the rest of the way is its own history.
        boolean popped = index < mItems.size() - 1;
        if (popped) {
            popTo(index, transaction, showTop);
        }
        commit(transaction);
        if (showTop && remaining > 0 && mTopFragment != null && mTopFragment.canGoBack(remaining)) {
            mTopFragment.goBack(remaining);
        }
        return popped;
    }

    /**
     * Goes back to the page that holds the bookmark in the transaction and commits it; without
     * showTop the fragment reached stays hidden.
     */
    public void gotoBookmark(String bookmarkName, FragmentTransaction transaction, boolean showTop) throws NavigationFailedException {
        int index = findBookmark(bookmarkName);
        if (index < 0) {
            throw new NavigationFailedException("The bookmark '" + bookmarkName + "' was not found",
                    NavigationStackError.BOOKMARK_NOT_FOUND);
        }
        if (index < mItems.size() - 1) {
            popTo(index, transaction, showTop);
        }
        commit(transaction);
        if (showTop && mTopFragment != null && mTopFragment.canGotoBookmark(bookmarkName)) {
            mTopFragment.gotoBookmark(bookmarkName);
        }
    }

    private int findBookmark(String bookmarkName) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            boolean found = i == mItems.size() - 1 && mTopFragment != null
                    ? mTopFragment.canGotoBookmark(bookmarkName) : mItems.get(i).hasBookmark(bookmarkName);
            if (found) {
                return i;
            }
        }
        return -1;
    }

    private void popTo(int index, FragmentTransaction transaction) {
        popTo(index, transaction, true);
    }

    /**
     * Drops the fragments above the index and, with showTop, makes the one at the index the top
     * again.
     */
    private void popTo(int index, FragmentTransaction transaction, boolean showTop) {
        // The item right above the reached one recorded the reached page's mode when it was pushed.
        ActionBarMode mode = mItems.size() - 1 > index ? mItems.get(index + 1).getActionBarMode() : null;
        while (mItems.size() - 1 > index) {
            removeFragment(mItems.remove(mItems.size() - 1), transaction);
        }
        mTopFragment = null;
        if (!showTop) {
            return;
        }
        FragmentHistoryItem top = mItems.get(index);
        mTopFragment = (FragmentStateHandler) top.enterActiveState(getContext(), mFragmentManager, transaction, getId());
        if (mTopFragment instanceof MASHWebFragment) {
            ((MASHWebFragment) mTopFragment).setNavigationDelegate(this);
        }
        if (mActionBarProvider != null && mode != null && mode != mActionBarProvider.getCurrentActionBarMode()) {
            mActionBarProvider.onActionBarModeChanged(mode);
        }
    }

    private void removeFragment(FragmentHistoryItem item, FragmentTransaction transaction) {
        Fragment fragment = mFragmentManager.findFragmentByTag(item.getFragmentTag());
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    private FragmentStateHandler findHandler(int index) {
        if (index == mItems.size() - 1) {
            return mTopFragment;
        }
        Object fragment = mFragmentManager.findFragmentByTag(mItems.get(index).getFragmentTag());
        return fragment instanceof FragmentStateHandler ? (FragmentStateHandler) fragment : null;
    }

    /**
     * Adds the fragment hidden, above the shown one, for a forward that waits for its page.
     */
    FragmentHistoryItem pushHiddenFragment(FragmentStateHandler fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        FragmentHistoryItem item = addFragment(fragment, transaction);
        transaction.hide((Fragment) fragment);
        commit(transaction);
        return item;
    }

    /**
     * Blocks the user until the hidden item is shown, at the latest after the timeout; the back op
     * runs just before.
     */
    void startBlockingForward(FragmentHistoryItem hiddenItem, TransitionType transitionType, String waitMessage,
            int timeout, Op backOp) {
        mBlockingForwardController.startBlockingProcess(hiddenItem, transitionType, waitMessage, timeout, backOp);
    }

    /**
     * Shows a fragment that was added hidden and makes it the top; the one below is detached.
     */
    void showHiddenFragment(FragmentHistoryItem hiddenItem, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = startTransaction(enterAnim, exitAnim);
        if (!mItems.isEmpty() && mTopFragment != null) {
            mItems.get(mItems.size() - 1).enterDetachedState(mFragmentManager, transaction);
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(hiddenItem.getFragmentTag());
        if (fragment != null) {
            transaction.show(fragment);
        }
        mItems.add(hiddenItem);
        mTopFragment = (FragmentStateHandler) fragment;
        commit(transaction);
    }

    /**
     * Drops every fragment below the top one.
     */
    public void clearHistory() {
        if (mItems.size() > 1) {
            FragmentTransaction transaction = startTransaction(0, 0);
            while (mItems.size() > 1) {
                removeFragment(mItems.remove(0), transaction);
            }
            commit(transaction);
        }
    }

    /**
     * Drops every fragment, the top one included.
     */
    public void emptyStack() {
        if (!mItems.isEmpty()) {
            FragmentTransaction transaction = startTransaction(0, 0);
            while (!mItems.isEmpty()) {
                removeFragment(mItems.remove(mItems.size() - 1), transaction);
            }
            mTopFragment = null;
            commit(transaction);
        }
    }

    /**
     * Re-attaches the top fragment when the activity starts again.
     */
    void attachTopFragment() {
        if (!mItems.isEmpty() && mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            Fragment top = mItems.get(mItems.size() - 1).enterActiveState(getContext(), mFragmentManager, transaction, getId());
            if (top != null) {
                mTopFragment = (FragmentStateHandler) top;
            }
            // Runs from the hook's own lifecycle callback, while the manager executes, so the
            // transaction is left to run after it.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Detaches the top fragment when the activity stops.
     */
    void detachTopFragment() {
        if (!mItems.isEmpty() && mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mItems.get(mItems.size() - 1).enterDetachedState(mFragmentManager, transaction);
            transaction.commitAllowingStateLoss();
        }
    }

    public boolean isBlockingUserInteraction() {
        return mBlockingForwardController.isBlockingUserInteraction();
    }

    void resetBlockingForwardController() {
        mBlockingForwardController.clearPendingTask();
    }

    // Transactions and animations

    /**
     * Begins a transaction on the stack's fragment manager, animated when animations are enabled.
     */
    public FragmentTransaction startTransaction(int enterAnim, int exitAnim) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mTransitionAnimationEnabled && (enterAnim != 0 || exitAnim != 0)) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        return transaction;
    }

    private void commit(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    public int getForwardEnterAnimation(TransitionType transitionType) {
        return transitionType == TransitionType.NONE ? 0 : getPushInAnimationResourceId();
    }

    public int getForwardExitAnimation(TransitionType transitionType) {
        return transitionType == TransitionType.NONE ? 0 : getPushOutAnimationResourceId();
    }

    private int getPopExitAnimation() {
        return getPopOutAnimationResourceId();
    }

    public int getPushInAnimationResourceId() {
        return R.anim.smash_transition_push_in;
    }

    public int getPushOutAnimationResourceId() {
        return R.anim.smash_transition_push_out;
    }

    public int getPopInAnimationResourceId() {
        return R.anim.smash_transition_pop_in;
    }

    public int getPopOutAnimationResourceId() {
        return R.anim.smash_transition_pop_out;
    }

    @Override
    public Transition newInstance(TransitionType type) {
        return type == TransitionType.NONE || !mTransitionAnimationEnabled ? Transition.NONE : new Slide(this);
    }

    /**
     * The image view that floats above the pages while a transition runs.
     */
    public FloatingImageView getAnimationView() {
        if (mAnimationView == null) {
            prepareNextAnimationView();
        }
        return mAnimationView;
    }

    /**
     * Puts a fresh floating image view in place of the last one and returns it.
     */
    public FloatingImageView prepareNextAnimationView() {
        if (mAnimationView != null) {
            removeView(mAnimationView);
        }
        mAnimationView = new FloatingImageView(getContext());
        mAnimationView.setVisibility(View.GONE);
        addView(mAnimationView);
        return mAnimationView;
    }

    // MASHNavigationDelegate

    @Override
    public boolean canGoBack() {
        return canGoBack(1);
    }

    @Override
    public boolean canGoBackToRoot() {
        return getTotalPageSize() > 1;
    }

    @Override
    public boolean canGoBack(int amount) {
        if (amount < 0) {
            throw new IllegalArgumentException("The back steps cannot be negative number!");
        }
        return !mItems.isEmpty() && amount < getTotalPageSize();
    }

    @Override
    public boolean canGoToBookmark(String bookmarkName) {
        return findBookmark(bookmarkName) >= 0;
    }

    @Override
    public void setBookmark(String bookmarkName) {
        if (mTopFragment != null) {
            mTopFragment.setBookmark(bookmarkName);
        }
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public boolean goBack() throws NavigationFailedException {
        return goBack(1);
    }

    @Override
    public boolean goBack(int amount) throws NavigationFailedException {
        return goBack(amount, startTransaction(getPopInAnimationResourceId(), getPopOutAnimationResourceId()), true);
    }

    @Override
    public void goBackToRoot() throws NavigationFailedException {
        if (!canGoBackToRoot()) {
            throw new NavigationFailedException("Already at root! Check canGoBackToRoot first.");
        }
        goBack(getTotalPageSize() - 1);
    }

    @Override
    public void goToBookmark(String bookmarkName) throws NavigationFailedException {
        gotoBookmark(bookmarkName, startTransaction(getPopInAnimationResourceId(), getPopOutAnimationResourceId()), true);
    }

    @Override
    public void replace(FragmentStateHandlerProvider fragmentStateHandlerProvider) {
        FragmentStateHandler fragment = fragmentStateHandlerProvider.get();
        if (mItems.isEmpty()) {
            // An empty stack has nothing to replace, so the page becomes its first one.
            pushFragment(fragment);
        } else {
            try {
                replace(fragment);
            } catch (NavigationFailedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void replace(FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context, NavigationParameters parameters)
            throws NavigationFailedException {
        replace(fragmentStateHandlerProvider.get());
    }

    @Override
    public void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider) {
        pushFragment(fragmentStateHandlerProvider.get());
    }

    @Override
    public void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider, TransitionType transitionType) {
        pushFragment(fragmentStateHandlerProvider.get(), transitionType);
    }

    @Override
    public void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider, TransitionType transitionType, Context context,
            NavigationParameters parameters) {
        pushFragment(fragmentStateHandlerProvider.get(), transitionType);
    }

    @Override
    public void backAndReplace(int amount, FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context,
            NavigationParameters parameters) throws NavigationFailedException {
        goBack(amount);
        replace(fragmentStateHandlerProvider.get());
    }

    @Override
    public void backToBookmarkAndReplace(String bookmarkName, FragmentStateHandlerProvider fragmentStateHandlerProvider,
            Context context, NavigationParameters parameters) throws NavigationFailedException {
        goToBookmark(bookmarkName);
        replace(fragmentStateHandlerProvider.get());
    }

    @Override
    public void backToRootAndReplace(FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context,
            NavigationParameters parameters) throws NavigationFailedException {
        if (canGoBackToRoot()) {
            goBackToRoot();
        }
        replace(fragmentStateHandlerProvider.get());
    }

    /**
     * Drops the fragments below the top one; with a bookmark, only those from the one above the
     * root up to the bookmarked one.
     */
    @Override
    public void clearHistory(String bookmarkName) throws NavigationFailedException {
        if (TextUtils.isEmpty(bookmarkName)) {
            clearHistory();
            return;
        }
        int index = findBookmark(bookmarkName);
        if (index < 1 || index == mItems.size() - 1) {
            throw new NavigationFailedException("The bookmark '" + bookmarkName + "' was not found",
                    NavigationStackError.BOOKMARK_NOT_FOUND);
        }
        FragmentTransaction transaction = startTransaction(0, 0);
        for (int i = index; i >= 1; i--) {
            removeFragment(mItems.remove(i), transaction);
        }
        commit(transaction);
    }

    @Override
    public boolean clearEmptyLocations() {
        // Every fragment of the stack holds a page.
        return false;
    }

    @Override
    public void openModal(NavigationParameters parameters, MASHCordovaInterface cordovaInterface) {
        getContext().startActivity(cordovaInterface.getModalLaunchIntent(parameters));
    }

    @Override
    public void closeModal(MASHCordovaInterface cordovaInterface, NavStackSequence sequence) throws NavigationFailedException {
        // A modal is an activity started on top of another screen, so the first screen of the
        // task is never closed as one.
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isTaskRoot()) {
            throw new NavigationFailedException("Not a modal", NavigationStackError.NOT_MODAL);
        }
        ((Activity) getContext()).finish();
    }
}
