package com.amazon.shopkit.service.localization.impl.preferences;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * The LocaleProvider decides which of the user's initial locale preferences (language) are as
 * optimal as possible.
 */
public class LocaleProvider {
  private final MShopLocalizationPreferences mLocalizationPreferences;
  private final DeviceInformation mDeviceInformation;
  private final LocalizationPickerParameter mLocalizationPickerParameter;

  @Inject
  LocaleProvider(MShopLocalizationPreferences localizationPreferences,
                DeviceInformationFactory deviceInformationFactory,
                LocalizationPickerParameter localizationPickerParameter) {
    mLocalizationPreferences = localizationPreferences;
    // Captured once. setAppLocale and setPreviousLanguages later modify this same object.
    mDeviceInformation = deviceInformationFactory.create();
    mLocalizationPickerParameter = localizationPickerParameter;
  }

  /**
   * Tries an exact locale match first, then the first supported locale with the device language.
   * If several share that language, the result follows the set's iteration order.
   */
  private Optional<Locale> getSupportedLocaleMatchingDeviceLocale(Set<Locale> supportedLocales) {
    Locale deviceLocale = mDeviceInformation.getDeviceLocale();
    if (supportedLocales.contains(deviceLocale)) {
      return Optional.of(deviceLocale);
    }
    String deviceLanguage = mDeviceInformation.detectLanguage();

    // Match only on language
    for (Locale s : supportedLocales) {
      if (s.getLanguage().equals(deviceLanguage)) {
        return Optional.of(s);
      }
    }

    return Optional.empty();
  }

  /**
   * Accepts any locale whose language equals that of Locale.US, such as en_GB, not only en_US.
   */
  private Optional<Locale> getEnglishLocale(Set<Locale> supportedLocales) {
    for (Locale s : supportedLocales) {
      if (s.getLanguage().equals(Locale.US.getLanguage())) {
        return Optional.of(s);
      }
    }
    return Optional.empty();
  }

  /**
   * remove all the weblab behind beta locales from the set of supported locales.
   */
  private Set<Locale> localesNotBehindWeblab(Marketplace marketplace) {
    // In export mode the AIS supported and beta lists are used instead of the regular ones.
    if (EEResolverPublicUtils.isExportMode()) {
      return aisLocalesNotBehindWeblab(marketplace);
    } else {
      return marketplace.getSupportedLocales().stream()
          .filter(supportedLocale -> !marketplace.getBetaLocales().contains(supportedLocale))
          .collect(Collectors.toSet());
    }
  }

  /**
   * remove all the weblab behind beta locales from the set of ais supported locales.
   */
  private Set<Locale> aisLocalesNotBehindWeblab(Marketplace marketplace) {
    return marketplace.getAisSupportedLocales().stream()
        .filter(supportedLocale -> !marketplace.getAisBetaLocales().contains(supportedLocale))
        .collect(Collectors.toSet());
  }

  /**
   * Determines the initial locale for the marketplace from the stored preference and the
   * device language.
   */
  public Locale getInitialLocale(Marketplace marketplace) {
    Preconditions.checkArgument(marketplace != null, "marketplace cannot be null");

    Locale stored = mLocalizationPreferences.getLocalPreferredLocale();
    // No stored locale is treated as the first install.
    boolean isFirstInstall = (stored == null);
    boolean hasDeviceLanguageChanged = false;
    String detectedDeviceLanguageCode = mDeviceInformation.detectLanguage();
    String storedDeviceLanguage = mLocalizationPreferences.getStoredDeviceLanguage();

    // A change is counted only if a language was stored before, so the first run never counts as a
    // change.
    hasDeviceLanguageChanged =
        (storedDeviceLanguage != null)
            && !Objects.equals(detectedDeviceLanguageCode, storedDeviceLanguage);

    // update local preference for device language, to keep track
    mLocalizationPreferences.storeDeviceLanguage(detectedDeviceLanguageCode);

    // Update device info with the previous and current languages if the device language changed.
    if (hasDeviceLanguageChanged) {
      mDeviceInformation.setPreviousLanguages(
          storedDeviceLanguage, stored != null ? stored.getLanguage() : null);
    }


    // Beta locales are removed before matching, so a beta device locale is never chosen here, even
    // on a language change.
    Set<Locale> filteredLocales = localesNotBehindWeblab(marketplace);
    Optional<Locale> originalDeviceLocale = getSupportedLocaleMatchingDeviceLocale(filteredLocales);

    // For a returning user, an unchanged language keeps the stored locale. A changed language
    // switches to the matched device locale, or keeps the stored one if none matches.
    if (!isFirstInstall) {
      if (!hasDeviceLanguageChanged) // use the stored locale unconditionally
      {
        return setDeviceInformationAndReturn(stored);
      } else { // device language changed
        if (originalDeviceLocale.isPresent()) {
          mLocalizationPickerParameter.localeMatched();
          return setDeviceInformationAndReturn(originalDeviceLocale.get());
        }
        else {
          // If we detected a device language change but couldn't match a valid locale to that
          // detected device language, use the stored locale.
          return setDeviceInformationAndReturn(stored);
        }
      }
    }

    // On first install, the bypass flag or a failed match gives English or else the primary
    // locale, marked as a low-confidence match.
    if (marketplace.isBypassDeviceLanguageCheckOnFirstStartUp()
        || !originalDeviceLocale.isPresent()) {
      mLocalizationPickerParameter.setLowConfidenceMatch();
      mLocalizationPickerParameter.setFirstStartQueryString(mDeviceInformation);
      return setDeviceInformationAndReturn(getEnglishLocale(filteredLocales)
          .orElse(marketplace.getPrimaryLocale()));
    }

    mLocalizationPickerParameter.localeMatched();
    return setDeviceInformationAndReturn(originalDeviceLocale.get());
  }

  /**
   * Every path of getInitialLocale and getOptimalLocale ends here, so DeviceInformation always
   * holds the locale returned.
   */
  private Locale setDeviceInformationAndReturn(Locale locale) {
    // also update DeviceInformation with the chosen app locale
    mDeviceInformation.setAppLocale(locale);
    return locale;
  }

  /**
   * Returns the supported locale matching the device locale, falling back to an English locale
   * or the marketplace's primary locale.
   */
  public Locale getOptimalLocale(Marketplace marketplace) {
    Preconditions.checkArgument(marketplace != null, "marketplace cannot be null");
    Set<Locale> filteredLocales = localesNotBehindWeblab(marketplace);
    Optional<Locale> originalDeviceLocale = getSupportedLocaleMatchingDeviceLocale(filteredLocales);
    if (originalDeviceLocale.isPresent()) {
      return setDeviceInformationAndReturn(originalDeviceLocale.get());
    } else {
      return setDeviceInformationAndReturn(getEnglishLocale(filteredLocales)
          .orElse(marketplace.getPrimaryLocale()));
    }
  }
}
