package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.Transition;

/**
 * A forward that keeps the user on the current page, with touches blocked, while the new page loads
 * hidden; the stack's blocking controller shows it once the wait ends.
 */
class BlockingForwardOP extends NavigationOp {
    private final Transition mTransitionEffect;
    private final int mTimeout;
    private final String mWaitMessage;

    BlockingForwardOP(NavigationParameters parameters, Transition transition, int timeout, String waitMessage) {
        // Command code 1 marks a blocking forward.
        super(1, parameters);
        mTransitionEffect = transition;
        mTimeout = timeout;
        mWaitMessage = waitMessage;
    }

    /**
     * A forward can't directly follow another forward (commands 0 and 1).
     */
    @Override
    protected void testPrevOp(Op prevOp) throws NavigationFailedException {
        if (prevOp.command() == 0 || prevOp.command() == 1) {
            throw new NavigationFailedException("Adjacency isn't allowed: " + prevOp.toString() + "->" + toString());
        }
    }

    @Override
    NavigationOpValidation test(MASHNavigationDelegate navDelegate) {
        return new NavigationOpValidation(true, null);
    }

    /**
     * The back op before this one, if any, runs when the new page is shown.
     */
    @Override
    void commit(FragmentStackTransaction fragmentStackTransaction) throws NavigationFailedException {
        FragmentStack stack = fragmentStackTransaction.getFragmentStack();
        FragmentHistoryItem hiddenItem = stack.pushHiddenFragment(getHandler(fragmentStackTransaction));
        stack.startBlockingForward(hiddenItem, mTransitionEffect.getType(), mWaitMessage, mTimeout, prevOp());
    }
}
