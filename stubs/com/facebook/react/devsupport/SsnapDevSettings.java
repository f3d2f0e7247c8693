// Stand-in for React Native's SsnapDevSettings: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.devsupport;

/** The developer settings of a React instance. */
public class SsnapDevSettings {
    private boolean mBlockReactContextInit;

    /** While set, the instance makes its context without telling anyone that it is ready. */
    public void setBlockReactContextInit(boolean block) {
        mBlockReactContextInit = block;
    }

    public boolean isBlockReactContextInit() {
        return mBlockReactContextInit;
    }
}
