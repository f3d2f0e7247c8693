package com.amazon.mShop.startup.sequence.api;

/**
 * The interface for creating StartupSequenceExecutor. The implementation of this interface can choose
 * to decide if a new instance of StartupSequenceExecutor should be created or not.
 */
public interface StartupSequenceFactory {

    /**
     * Get the executor of the startup sequence.
     */
    StartupSequenceExecutor getSequenceExecutor();
}
