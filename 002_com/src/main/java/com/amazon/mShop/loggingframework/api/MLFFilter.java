package com.amazon.mShop.loggingframework.api;

/**
 * Decides which tags of the logging framework are logged.
 */
public interface MLFFilter {

    /**
     * @return whether an event under this tag is to be logged now
     */
    boolean canLog(String tagName);
}
