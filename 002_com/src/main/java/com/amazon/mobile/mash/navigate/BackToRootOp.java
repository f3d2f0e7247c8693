package com.amazon.mobile.mash.navigate;

/**
 * Goes back to the first page of the stack.
 */
class BackToRootOp extends Op {

    BackToRootOp() {
        // Command code 4 marks a back to the root.
        super(4);
    }

    @Override
    void commit(FragmentStackTransaction fragmentStackTransaction) throws NavigationFailedException {
        fragmentStackTransaction.getNavigationDelegate().goBackToRoot();
    }

    @Override
    NavigationOpValidation test(MASHNavigationDelegate navDelegate) {
        return navDelegate.canGoBackToRoot()
                ? new NavigationOpValidation(true, null)
                : new NavigationOpValidation(false, "Already at root");
    }

    @Override
    public String toString() {
        return "BackToRootOp";
    }
}
