/*
 * Dagger module adapter that describes WebViewModule to the object graph at runtime. It mirrors
 * the annotation's injects and includes lists.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.settings.UserPreferencesModule;

import dagger.internal.ModuleAdapter;

public final class WebViewModule$$ModuleAdapter extends ModuleAdapter<WebViewModule> {
  /**
   * The "members/" key prefix marks these classes as targets of field injection rather than
   * constructor provision.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.web.AppstoreOrigin", "members/com.amazon.mas.client.iap.web.DeviceInfoCookie$Factory", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, DeviceInformationModule.class, IapCommonModule.class, ServiceConfigModule.class, UserPreferencesModule.class, };

  public WebViewModule$$ModuleAdapter() {
    // complete is false, matching the annotation, so graph validation does not fail when these
    // classes need bindings from modules outside the include list.
    super(WebViewModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, false /* library */);
  }

  @Override public WebViewModule newModule() {
    return new WebViewModule();
  }
}
