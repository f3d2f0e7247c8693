/*
 * Lets a fragment container handle deep links and reset its own state.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

public interface FragmentContainerInterface {

    void handleDeeplink();
    void resetStateToDefault();
}
