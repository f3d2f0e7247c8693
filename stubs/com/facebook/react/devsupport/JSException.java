// Stand-in for React Native's JSException: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.devsupport;

/** An exception thrown by the JavaScript code. */
public class JSException extends Exception {
    public JSException(String message) {
        super(message);
    }
}
