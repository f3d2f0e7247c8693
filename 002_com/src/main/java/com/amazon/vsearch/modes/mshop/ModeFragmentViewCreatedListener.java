package com.amazon.vsearch.modes.mshop;

/**
 * Interface which can be implemented to listen for mode fragment creation.
 */
public interface ModeFragmentViewCreatedListener {
    /**
     * Takes no arguments, so implementers must reach the fragment or its view themselves.
     */
    void onModeFragmentViewCreated();
}
