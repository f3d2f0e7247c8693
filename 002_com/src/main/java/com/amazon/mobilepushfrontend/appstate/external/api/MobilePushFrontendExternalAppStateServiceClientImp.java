package com.amazon.mobilepushfrontend.appstate.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;

/**
 * Client of the push service's application state API (the registration of application installs).
 * Its calls go through {@link ClientBase}; the notification service makes none of them yet.
 */
public class MobilePushFrontendExternalAppStateServiceClientImp extends ClientBase {
}
