package com.amazon.mobile.mash.navigate;

/**
 * Goes back a number of pages; a forward or replace that follows it runs from the page it reaches.
 */
class BackOp extends Op {
    private final int mBackAmount;

    BackOp(int backAmount) {
        // Command code 2 marks a back.
        super(2);
        mBackAmount = backAmount;
    }

    int getBackAmount() {
        return mBackAmount;
    }

    @Override
    void commit(FragmentStackTransaction fragmentStackTransaction) throws NavigationFailedException {
        fragmentStackTransaction.getNavigationDelegate().goBack(mBackAmount);
    }

    @Override
    NavigationOpValidation test(MASHNavigationDelegate navDelegate) {
        return navDelegate.canGoBack(mBackAmount)
                ? new NavigationOpValidation(true, null)
                : new NavigationOpValidation(false, "Cannot go back " + mBackAmount + " pages");
    }

    @Override
    public String toString() {
        return "BackOp(" + mBackAmount + ")";
    }
}
