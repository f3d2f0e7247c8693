// Stand-in for the remote configuration library's exception (README: Stand-ins): the library is the maker's own SDK.
package com.amazonaws.mobileconnectors.remoteconfiguration.exceptions;

/** The remote configuration service could not be used. */
public class RemoteConfigurationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RemoteConfigurationException(final String message) {
        super(message);
    }
}
