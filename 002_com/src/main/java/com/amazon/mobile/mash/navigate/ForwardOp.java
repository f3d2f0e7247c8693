/*
 * A queued forward navigation with command code 0. It refuses to follow another forward-type op,
 * and on commit it first carries out any back-style op queued before it, then pushes its
 * destination. Preceding go-back, bookmark and back-to-root ops run through the navigation
 * delegate before handleForward. A preceding close-modal op instead closes the modal with the
 * stored sequence and does not navigate forward. handleForward picks between two forward paths
 * based on a weblab treatment.
 */
package com.amazon.mobile.mash.navigate;

import android.content.Context;

import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavStackSequence;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.Transition;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.util.OpHelper;
import com.amazon.mobile.mash.weblab.WebLabUtil;

import org.json.JSONException;

/**
 * Represents a forward navigation op in the queue.
 * 
 */
class ForwardOp extends NavigationOp {

    /**
     * Only the transition's type is used, and it is handed to the delegate's forward call.
     */
    private Transition mTransitionEffect;
    private NavStackSequence mSequence;

    protected Transition getTransitionEffect() {
        return mTransitionEffect;
    };

    ForwardOp(NavigationParameters destinationPage, Transition transitionType, NavStackSequence sequence) {
        // Command code 0 marks this op as a forward; testPrevOp rejects a previous op with code 0
        // or 1.
        super(0, destinationPage);
        mTransitionEffect = transitionType;
        mSequence = sequence;
    }

    @Override
    protected void testPrevOp(Op prevOp) throws NavigationFailedException {
        // A forward can't directly follow another forward (commands 0 and 1)
        if (prevOp.command() == 0 || prevOp.command() == 1){
            // Two forward-type ops in a row stop the navigation rather than being merged.
            throw new NavigationFailedException("Adjacency isn't allowed: " + prevOp.toString() + "->" + this.toString());
        }
    }

    @Override
    NavigationOpValidation test(final MASHNavigationDelegate navDelegate) {
        // Always valid; nothing is checked against the delegate.
        return new NavigationOpValidation(true, null);
    }

    @Override
    void commit(FragmentStackTransaction stackTransaction) throws NavigationFailedException, JSONException {
        Op op = prevOp();

        MASHNavigationDelegate navigationDelegate = stackTransaction.getNavigationDelegate();
        MASHCordovaInterface mashCordova = stackTransaction.getCordovaInterface();
        // No previous op means a plain forward with nothing to undo first.
        if (op == null) {
            handleForward(mashCordova);
        } else {
            // Codes outside 2 to 5 match no case, so commit does nothing for them.
            switch (op.command()) {
            case 2: // go back
                int backAmount = ((BackOp) op).getBackAmount();
                navigationDelegate.goBack(backAmount);
                handleForward(mashCordova);
                break;
            case 3: // back to bookmark
                String bookmark = ((BackToBookmarkOp) op).getBookmark();
                navigationDelegate.goToBookmark(bookmark);
                handleForward(mashCordova);
                break;
            case 4: // back to root
                navigationDelegate.goBackToRoot();
                handleForward(mashCordova);
                break;
            case 5: // close modal
                // The sequence index is stepped back before closeModal receives the sequence, and
                // no forward follows in this case.
                mSequence.decrementIndexAndGetElement();
                navigationDelegate.closeModal(mashCordova, mSequence);
                break;
            }
        }

    }

    void handleForward(MASHCordovaInterface mashCordova) {
        Context context = mashCordova.getContext();
        NavigationDelegate navigationRuleDelegate = mashCordova.getNavigationRuleDelegate();
        MASHNavigationDelegate navigationDelegate = mashCordova.getNavigationDelegate();
        FragmentStateHandlerProvider fragmentStateProvider = mashCordova.getWebFragmentProvider(getParameters());

        // In treatment T2 the delegate forwards directly with context and parameters and OpHelper
        // is skipped. Otherwise OpHelper gets the first chance, and the plain forward runs only
        // when it returns false.
        if (WebLabUtil.isWeblabEqualToTreatment("MASH_ANDROID_582092", "T2")) {
            navigationDelegate.forward(fragmentStateProvider, mTransitionEffect.getType(), context, getParameters());
        } else {
            if (!OpHelper.handleForwardOperation(context, navigationRuleDelegate, getParameters())) {
                navigationDelegate.forward(fragmentStateProvider, mTransitionEffect.getType());
            }
        }
    }
}
