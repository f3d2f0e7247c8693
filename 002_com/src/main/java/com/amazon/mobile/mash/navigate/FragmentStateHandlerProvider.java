/*
 * Supplies a FragmentStateHandler each time get is called.
 */
package com.amazon.mobile.mash.navigate;

public interface FragmentStateHandlerProvider {
    public FragmentStateHandler get();
}
