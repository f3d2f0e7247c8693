package com.amazon.shopkit.service.localization.impl.startup;

import dagger.internal.Factory;

/**
 * Creates new picker preferences on every get(); they all read the same stored values.
 */
public final class LocalizationPickerPreferences_Factory implements Factory<LocalizationPickerPreferences> {
  private static final LocalizationPickerPreferences_Factory INSTANCE = new LocalizationPickerPreferences_Factory();

  @Override
  public LocalizationPickerPreferences get() {
    return new LocalizationPickerPreferences();
  }

  public static Factory<LocalizationPickerPreferences> create() {
    return INSTANCE;
  }
}
