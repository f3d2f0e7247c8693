/*
 * Defines an abstract service that checks availability and requests an install, reporting results
 * through callbacks; createService returns an InstallServiceImpl that is already bound.
 */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

abstract class InstallService {
  static InstallService createService(Context context) {
    InstallService service = new InstallServiceImpl();
    // Binds with the application context rather than the passed context, so the service does not
    // hold on to a caller's Activity.
    service.bind(context.getApplicationContext());
    return service;
  }

  /**
   * Receives install progress as InstallEvent values, or failures through onException.
   */
  interface InstallEventCallback {
    void onEvent(InstallEvent event);

    void onException(Exception e);
  }

  enum InstallEvent {
    ACCEPTED,
    CANCELLED,
    COMPLETED
  }

  protected abstract void bind(Context context);

  public abstract void checkAvailability(Context context, ArCoreApk.ICheckAvailabilityCallback callback);

  public abstract void requestInstall(Activity activity, InstallEventCallback callback);

  public abstract void unbind();
}
