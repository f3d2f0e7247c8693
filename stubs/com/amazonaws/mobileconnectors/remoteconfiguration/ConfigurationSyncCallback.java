// Stand-in for the remote configuration library's sync callback (README: Stand-ins): the library is the maker's own SDK.
package com.amazonaws.mobileconnectors.remoteconfiguration;

/** Told how a sync of the app configuration ended. */
public interface ConfigurationSyncCallback {
    void onConfigurationModified(Configuration configuration);

    void onConfigurationUnmodified(Configuration configuration);

    void onThrottle();

    void onFailure(Exception exception);
}
