package com.amazon.shopkit.service.localization.impl.dagger;

/**
 * Holds the one component that injects the localization module's classes, made on first use.
 */
public final class LocalizationComponentProvider {

    private static LocalizationComponent sComponent;

    private LocalizationComponentProvider() {
    }

    public static synchronized LocalizationComponent getComponent() {
        if (sComponent == null) {
            sComponent = DaggerLocalizationComponent.create();
        }
        return sComponent;
    }
}
