/*
 * Checked exception for an invalid sunsetting configuration, with optional message and cause;
 * RuleEvaluator's constructor declares it.
 */
package com.amazon.mShop.sunsetting.control;

public class InvalidSunsettingConfigException extends Exception {

    public InvalidSunsettingConfigException() { }

    public InvalidSunsettingConfigException(String message) {
        super(message);
    }

    public InvalidSunsettingConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
