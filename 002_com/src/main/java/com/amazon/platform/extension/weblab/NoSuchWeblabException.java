package com.amazon.platform.extension.weblab;

/**
 * Thrown when no weblab is known under the given name or ID.
 */
public class NoSuchWeblabException extends RuntimeException {

    public NoSuchWeblabException(String weblab) {
        super("No such weblab: " + weblab);
    }
}
