package com.amazon.internationalization.service.localizationconfiguration.impl;

/**
 * This is to give access to device context
 */
public interface DeviceContext {
  /**
   * Check if the device is Fire tablet.
   *
   * @return true if the device is a Fire device
   */
  public boolean isFiretablet();
}
