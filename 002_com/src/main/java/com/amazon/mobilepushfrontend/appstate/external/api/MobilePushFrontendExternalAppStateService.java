package com.amazon.mobilepushfrontend.appstate.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;

/**
 * The push service's application state API: registers an application install and updates it.
 */
public interface MobilePushFrontendExternalAppStateService {

    /**
     * Register the application install; the handler receives a RegisterApplicationInstallResponse.
     */
    void registerApplicationInstallAsync(RegisterApplicationInstallRequest request, ResultHandler handler);

    /**
     * Update the application information of a registered install.
     */
    void updateApplicationInstallAsync(UpdateApplicationInstallRequest request, ResultHandler handler);
}
