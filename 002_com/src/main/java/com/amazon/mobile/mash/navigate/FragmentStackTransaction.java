package com.amazon.mobile.mash.navigate;

import android.content.Intent;

import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.Transition;
import com.amazon.mobile.mash.transition.TransitionFactory;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * Represents a transaction against a FragmentStack.
 */
public class FragmentStackTransaction {
    private final CordovaPlugin mPlugin;
    private FragmentStack mFragmentStack;
    /**
     * The most recently added op. Ops link backwards through prevOp, and commit is called only on
     * this tail.
     */
    private Op mTail;

    FragmentStackTransaction(CordovaPlugin plugin, FragmentStack fragmentStack) {
        mPlugin = plugin;
        mFragmentStack = fragmentStack;
    }

    /**
     * Gets the FragmentStack associated with the transaction.
     * @return The associated FragmentStack.
     */
    public FragmentStack getFragmentStack() {
        return mFragmentStack;
    }

    /**
     * The navigation that the ops move: the stack itself.
     */
    MASHNavigationDelegate getNavigationDelegate() {
        return mFragmentStack;
    }

    /**
     * Gets the CordovaInterface associated with this transaction. May or may not be implemented by
     * the cordova plugin registered with this transaction. Cast result as necessary to access
     * additional functionality.
     * @return The CordovaInterface associated with this transaction.
     */
    public MASHCordovaInterface getCordovaInterface() {
        // The plugin's cordova must implement MASHCordovaInterface, otherwise this cast throws
        // ClassCastException.
        return (MASHCordovaInterface)mPlugin.cordova;
    }

    FragmentStateHandler getHandler(NavigationParameters parameters) {
        return getCordovaInterface().createFragmentStateHandler(parameters);
    }

    /**
     * Convenience method to launch an activity from the fragment.
     * @param intent The intent triggering the launch, usually an ACTION_VIEW intent.
     * @param requestCode The request code value.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        mPlugin.cordova.startActivityForResult(mPlugin, intent, requestCode);
    }

    /**
     * Gets the associated TransitionFactory for the transaction.
     * @return The associated TransitionFactory.
     */
    public TransitionFactory getTransitionFactory() {
        // The stack itself serves as the TransitionFactory.
        return mFragmentStack;
    }

    /**
     * Initiates a forward page-transition (possibly involving an Activity) using the fragment stack.
     * @param parameters The Navigation parameters for the operation.
     * @param transition The transition effect to use.
     * @param timeout The time to wait for a loading operation to complete.
     * @param waitMessage The message associated with the wait.
     * @return The modified FragmentStackTransaction.
     * @throws NavigationFailedException If the forward navigation operation failed.
     */
    public FragmentStackTransaction forward(
            NavigationParameters parameters,
            Transition transition,
            int timeout,
            String waitMessage) throws NavigationFailedException {
        // A positive timeout selects the blocking variant, which waits for loading. Zero or a
        // negative value navigates without waiting.
        if (timeout > 0) {
            addOp(new BlockingForwardOP(parameters, transition, timeout, waitMessage));
        } else {
            addOp(new ForwardOp(parameters, transition, null));
        }
        return this;
    }

    /**
     * Initiates a forward replace-transition (possibly involving an Activity) using
     * the fragment stack.
     * @param parameters The Navigation parameters for the operation.
     * @return The modified FragmentStackTransaction.
     * @throws NavigationFailedException If the replace operation failed.
     */
    public FragmentStackTransaction replace(NavigationParameters parameters)
            throws NavigationFailedException {
        addOp(new ReplaceOp(parameters));
        return this;
    }

    /**
     * Initiates a back navigation in a fragment stack.
     * @param backAmount The number of levels to go back in the stack.
     * @return The modified FragmentStackTransaction.
     * @throws NavigationFailedException If the back operation failed.
     */
    public FragmentStackTransaction back(int backAmount) throws NavigationFailedException {
        addOp(new BackOp(backAmount));
        return this;
    }

    /**
     * Initiates a back navigation in a fragment stack to the specified bookmark.
     * @param name The name of the bookmark to navigate back to.
     * @return The modified FragmentStackTransaction.
     * @throws NavigationFailedException If the back operation failed.
     */
    public FragmentStackTransaction backToBookmark(String name) throws NavigationFailedException {
        addOp(new BackToBookmarkOp(name));
        return this;
    }

    /**
     * Navigate back in a fragment stack back to the top of the stack.
     * @return The modified FragmentStackTransaction.
     * @throws NavigationFailedException If the back operation failed.
     */
    public FragmentStackTransaction backToRoot() throws NavigationFailedException {
        addOp(new BackToRootOp());
        return this;
    }

    private void addOp(Op op) throws NavigationFailedException {
        // Each op is tested against the stack when it is added, not at commit, so a failure
        // surfaces at the builder call and the op is never queued.
        NavigationOpValidation validation = op.test(mFragmentStack);
        if (!validation.isValid()) {
            throw new NavigationFailedException("Can not execute Op " + op.toString() + ": " + validation.getReason());
        } else {
            if (mTail == null) {
                mTail = op;
            } else {
                // setPrevOp throws if this adjacency is not allowed, and in that case mTail keeps
                // pointing at the previous op.
                op.setPrevOp(mTail);
                mTail = op;
            }
        }
    }

    /**
     * Completes the transaction and clears the current configuration.
     * @throws NavigationFailedException If the transaction was unable to complete successfully.
     */
    public void commit() throws NavigationFailedException {
        // Clearing the stack after commit makes a transaction single-use, so a second commit
        // throws here.
        if (mFragmentStack == null) {
            throw new NullPointerException("FragmentStack is null!");
        }

        // An empty transaction commits nothing but is still consumed.
        if (mTail != null) {
            try {
                mTail.commit(this);
            } catch (JSONException e) {
                throw new NavigationFailedException("Can not execute Op " + mTail + ": " + e.getMessage());
            }
        }
        mFragmentStack = null;
    }
}
