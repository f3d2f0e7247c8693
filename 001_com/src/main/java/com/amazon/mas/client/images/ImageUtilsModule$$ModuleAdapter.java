package com.amazon.mas.client.images;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and partial bindings.  Module adapters implement this interface to
 * enable dagger to enumerate bindings without reflection.
 */
public final class ImageUtilsModule$$ModuleAdapter extends ModuleAdapter<ImageUtilsModule> {
  /**
   * This key must match the members key in AmazonImageBuilder$$InjectAdapter.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.images.AmazonImageBuilder", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { DeviceInformationModule.class, };

  public ImageUtilsModule$$ModuleAdapter() {
    // The arguments mirror the @Module annotation. INCLUDES matches includes, and the true flag
    // matches complete=true.
    super(ImageUtilsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ImageUtilsModule newModule() {
    return new ImageUtilsModule();
  }

}
