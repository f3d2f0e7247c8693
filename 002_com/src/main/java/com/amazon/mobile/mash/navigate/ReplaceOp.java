package com.amazon.mobile.mash.navigate;

import android.content.Context;

import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavigationParameters;

/**
 * Replaces the top page with a new one; after a back op it replaces the page that the back
 * reaches.
 */
class ReplaceOp extends NavigationOp {

    ReplaceOp(NavigationParameters parameters) {
        // Command code 6 marks a replace.
        super(6, parameters);
    }

    /**
     * Only a back, back to bookmark or back to root may come before a replace.
     */
    @Override
    protected void testPrevOp(Op prevOp) throws NavigationFailedException {
        if (prevOp.command() < 2 || prevOp.command() > 4) {
            super.testPrevOp(prevOp);
        }
    }

    @Override
    void commit(FragmentStackTransaction stackTransaction) throws NavigationFailedException {
        MASHNavigationDelegate navigationDelegate = stackTransaction.getNavigationDelegate();
        MASHCordovaInterface mashCordova = stackTransaction.getCordovaInterface();
        Context context = mashCordova.getContext();
        FragmentStateHandlerProvider provider = mashCordova.getWebFragmentProvider(getParameters());
        Op op = prevOp();
        if (op == null) {
            navigationDelegate.replace(provider, context, getParameters());
        } else if (op.command() == 2) {
            navigationDelegate.backAndReplace(((BackOp) op).getBackAmount(), provider, context, getParameters());
        } else if (op.command() == 3) {
            navigationDelegate.backToBookmarkAndReplace(((BackToBookmarkOp) op).getBookmark(), provider, context,
                    getParameters());
        } else {
            navigationDelegate.backToRootAndReplace(provider, context, getParameters());
        }
    }

    @Override
    NavigationOpValidation test(MASHNavigationDelegate navDelegate) {
        return navDelegate.isEmpty()
                ? new NavigationOpValidation(false, "Nothing to replace")
                : new NavigationOpValidation(true, null);
    }

    @Override
    public String toString() {
        return "ReplaceOp(" + getParameters().getTargetUri() + ")";
    }
}
