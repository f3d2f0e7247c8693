package com.amazon.mobile.ssnap;

/**
 * Where a SSNAP fragment is in showing its feature.
 */
enum SsnapViewState {
    /** Nothing has been loaded yet. */
    PendingLoad,
    /** The feature is loading, behind the loading screen. */
    Loading,
    /** The feature shows. */
    Displayed,
    /** The feature failed; the sorry screen shows. */
    Error,
    /** The feature is loading again after a failure. */
    Reloading
}
