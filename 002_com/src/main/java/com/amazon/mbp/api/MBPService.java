package com.amazon.mbp.api;

/**
 * The mobile beta program.
 */
public interface MBPService {

    /**
     * @return whether this app can take part in the beta program
     */
    boolean isBetaProgramSupported();
}
