package com.amazon.mobile.mash.api;

/**
 * A command of a web page that could not run.
 */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
