/*
 * Contract for querying app identity and runtime state: name, id, version, revision number, beta
 * flag, associate tag, start-up completion, visibility, start type, user agent and safe mode.
 * Three of these lookups can throw AppInfoNotFoundException.
 */
package com.amazon.core.services.applicationinformation;

public interface ApplicationInformation {
    String getApplicationName();

    String getVersionName() throws AppInfoNotFoundException;

    String getApplicationId();

    String getBrazilRevisionNumber() throws AppInfoNotFoundException;

    boolean isBetaVersion();

    @Deprecated
    boolean isLiteVersion();

    String getPreloadAssociateTag();

    boolean isAppStartUpComplete();

    AppVisibilityInfo getAppVisibilityInfo();

    StartType getStartType();

    String getUserAgent() throws AppInfoNotFoundException;

    boolean isSafeMode();
}
