/*
 * Unchecked exception carrying the message built when startup tasks lack whitelisting.
 */
package com.amazon.mShop.startup;

class StartupTaskNotWhitelistedException extends RuntimeException {

    public StartupTaskNotWhitelistedException(final String errorString) {
        super(errorString);
    }

}
