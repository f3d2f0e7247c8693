/*
 * test checks with the delegate that the bookmark exists, and commit asks the transaction's
 * delegate to go there, so the name passes unchanged from constructor to both.
 */
package com.amazon.mobile.mash.navigate;

/**
 * Goes back to the page that holds a bookmark.
 */
class BackToBookmarkOp extends Op {
    private final String mBookmark;

    BackToBookmarkOp(String bookmark) {
        // Command code 3 marks a back to a bookmark.
        super(3);
        mBookmark = bookmark;
    }

    String getBookmark() {
        return mBookmark;
    }

    @Override
    void commit(FragmentStackTransaction fragmentStackTransaction) throws NavigationFailedException {
        fragmentStackTransaction.getNavigationDelegate().goToBookmark(mBookmark);
    }

    @Override
    NavigationOpValidation test(MASHNavigationDelegate navDelegate) {
        // A missing bookmark gives a failed validation carrying a message rather than an
        // exception.
        return navDelegate.canGoToBookmark(mBookmark)
                ? new NavigationOpValidation(true, null)
                : new NavigationOpValidation(false, "No bookmark " + mBookmark);
    }

    @Override
    public String toString() {
        return "BackToBookmarkOp(" + mBookmark + ")";
    }
}
