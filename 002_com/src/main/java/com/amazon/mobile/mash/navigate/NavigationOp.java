/*
 * Base for ops that carry NavigationParameters. getHandler has the transaction's Cordova interface
 * build a fragment state handler from those parameters.
 */
package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.api.NavigationParameters;

abstract class NavigationOp extends Op {
    private final NavigationParameters mParameters;

    NavigationOp(int id, NavigationParameters parameters) {
        super(id);
        mParameters = parameters;
    }

    protected NavigationParameters getParameters() {
        return mParameters;
    }

    protected FragmentStateHandler getHandler(FragmentStackTransaction fragmentStackTransaction) {
        return fragmentStackTransaction.getHandler(mParameters);
    }
}
