package com.amazon.mobile.mash.navigate;

import org.json.JSONException;

abstract class Op {

    private final int mCommand;
    private Op mPrev;

    Op(int command) {
        mCommand = command;
    }

    Op prevOp() {
        return mPrev;
    }

    /**
     * Tests whether the adjacency is allowed before setting the previous op.
     */
    void setPrevOp(Op prev) throws NavigationFailedException {
        testPrevOp(prev);

        mPrev = prev;
    }

    /**
     * By default every predecessor is rejected. An op type that does not override this can
     * therefore only be the first op in a transaction.
     */
    protected void testPrevOp(Op prev) throws NavigationFailedException {
        throw new NavigationFailedException("Adjacency isn't allowed:"
                + prev.toString() + "->" + toString());
    }

    int command() {
        return mCommand;
    }

    abstract void commit(FragmentStackTransaction fragmentStackTransaction) throws NavigationFailedException, JSONException;

    /**
     * Test whether this operation can be run.
     */
    abstract NavigationOpValidation test(MASHNavigationDelegate navDelegate);
}
