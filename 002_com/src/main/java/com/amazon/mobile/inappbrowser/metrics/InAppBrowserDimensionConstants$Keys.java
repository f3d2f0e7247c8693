/*
 * Declares eleven enum constants naming dimensions, from browser and launch type to app and OS
 * version.
 */
package com.amazon.mobile.inappbrowser.metrics;

public enum InAppBrowserDimensionConstants$Keys
{
    BrowserType,
    LaunchType,
    ErrorType,
    ThirdPartyPageIdentifier,
    CallerPageIdentifier,
    AppType,
    Platform,
    AppFlavor,
    Marketplace,
    OSVersion,
    AppVersion
}
