package com.amazon.internationalization.service.localization;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.amazon.internationalization.service.localization.event.PreferencesUpdateObserverRegistry;
import com.amazon.internationalization.service.localization.event.UpdatePreferencesEvent;
import com.amazon.internationalization.service.localization.locale.LanguageCookieService;
import com.amazon.internationalization.service.localization.locale.ResourcesLocaleManager;
import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localization.preferences.LocalizationPreferences;
import com.amazon.internationalization.service.localization.utils.Args;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.UnsupportedMarketplaceException;

import java.util.Locale;

/**
 * The implementation of the {@link LocalizationService} interface that manages and updates
 * the marketplace and locale to be selected for displaying the user-facing content.
 * <p>
 * This also maintains the language cookie in sync with the marketplace and locale settings.
 * 
 */
public class LocalizationServiceImpl implements LocalizationService {

    private final Context mApplicationContext;
    private final LocalizationPreferences mLocalizationPreferences;

    /**
     * Written only under the instance lock. Read through the synchronized getters.
     */
    private volatile Marketplace mCurrentMarketplace;
    private volatile Locale mCurrentApplicationLocale;
    private final InitialPreferencesProvider mInitialPreferencesProvider;
    private final PreferencesUpdateObserverRegistry mPreferencesUpdateObserverRegistry =
            new PreferencesUpdateObserverRegistry();
    private final ActivityLocaleChangeHandler mActivityLocaleChangeHandler;
    /**
     * Guards the language cookie writes so the initial cookie never replaces a newer one.
     */
    private final Object mCookieLock = new Object();
    private boolean mPreferencesCookieSet;

    /**
     * Creates the LocalizationServiceImpl with the configured marketplaces.
     * 
     * @param application the application instance  
     * @param localizationPreferences the localizationPreferences instance
     * @param initialPreferencesProvider the initialPreferencesProvider instance
     */
    public LocalizationServiceImpl(final Application application,
            final LocalizationPreferences localizationPreferences,
            final InitialPreferencesProvider initialPreferencesProvider) {
        Args.checkArgumentNotNull(localizationPreferences, "The LocalizationPreferences must be set");
        Args.checkArgumentNotNull(initialPreferencesProvider, "The initialPreferencesProvider must be set");
        Args.checkArgumentNotNull(application, "The Application instance must be set");
        mApplicationContext = application.getApplicationContext();
        mLocalizationPreferences = localizationPreferences;
        mInitialPreferencesProvider = initialPreferencesProvider;
        // Receives this instance before the constructor finishes. Its callbacks are registered on
        // the next line.
        mActivityLocaleChangeHandler = new ActivityLocaleChangeHandler(this);
        registerCallbacks(application);

        //Initialize based on the preferred defaults
        final Marketplace initialMarketplace = mInitialPreferencesProvider.getInitialMarketplace();
        final Locale initialLocale = mInitialPreferencesProvider.getInitialLocale(initialMarketplace);
        // The initial cookie is written on a separate thread, so the constructor returns without
        // waiting for it. updatePreferences writes the cookie on the caller's thread instead.
        init(initialMarketplace, initialLocale);
        setCurrentApplicationPreferences(initialMarketplace, initialLocale);
    }

    private final void init(final Marketplace initialMarketplace, final Locale initialLocale) {
        // create a new thread to handle the cookie creation.
        new Thread(() -> {
            synchronized (mCookieLock) {
                if (!mPreferencesCookieSet) {
                    LanguageCookieService.getInstance().setLanguageCookie(initialMarketplace, initialLocale);
                }
            }
        }).start();
    }

    private void registerCallbacks(final Application application) {
        application.registerComponentCallbacks(new DeviceLocaleChangeComponentCallback());
        application.registerActivityLifecycleCallbacks(mActivityLocaleChangeHandler);
    }

    @Override
    public synchronized Locale getCurrentApplicationLocale() {
        return mCurrentApplicationLocale;
    }

    @Override
    public synchronized Marketplace getCurrentMarketplace() {
        return mCurrentMarketplace;
    }

    /**
     * Sets the currently selected marketplace and locale, and updates the locale for all the
     * entities in the app context.
     * 
     * @param marketplace the selected marketplace
     * @param locale the selected locale
     */
    private synchronized void setCurrentApplicationPreferences(final Marketplace marketplace, 
            final Locale locale) {
        Args.checkArgumentNotNull(marketplace, "marketplace cannot be null");
        Args.checkArgumentNotNull(locale, "locale cannot be null");
        mCurrentMarketplace = marketplace;
        mCurrentApplicationLocale = locale;
        ResourcesLocaleManager.updateContextLocale(mApplicationContext, locale);
    }

    /**
     * Updates the current marketplace, locale, and corresponding cookies. Also notifies the current
     * activities to relaunch themselves if the locale changes.
     */
    @Override
    public boolean updatePreferences(final UpdatePreferencesRequest request) {
        Args.checkArgumentNotNull(request, "updatePreferencesRequest cannot be null");
        final Marketplace newMarketplace = request.getMarketplace();
        final Locale newLocale = request.getLocale();
        
        // Runs before any change, so an unsupported marketplace throws
        // UnsupportedMarketplaceException and leaves the cookie and state untouched.
        validateMarketplaceSupported(newMarketplace);

        //Set the language cookie
        final LanguageCookieService languageCookieService = LanguageCookieService.getInstance(); 
        synchronized (mCookieLock) {
            mPreferencesCookieSet = true;
            languageCookieService.setLanguageCookie(newMarketplace, newLocale);
        }
        
        final Locale currentLocale = getCurrentApplicationLocale();
        // Only the locale is compared. A marketplace-only change updates the fields and the cookie
        // but fires no events, skips the stored preference and returns false.
        final boolean isCurrentLocale = newLocale.equals(currentLocale);
        if (!isCurrentLocale) {
            final UpdatePreferencesEvent updatePreferencesEvent = new UpdatePreferencesEvent.Builder()
                    .marketplace(newMarketplace)
                    .oldLocale(currentLocale)
                    .newLocale(newLocale)
                    .startActivityIntent(request.getStartActivityIntent())
                    .build();
            
            // Notify interested parties that the locale setting will change and give them a chance
            // perform any necessary work before the relaunch/recreate.
            mPreferencesUpdateObserverRegistry.firePreferencesUpdatingEvent(updatePreferencesEvent);

            // Changing the marketplace and locale should change the overall app context
            setCurrentApplicationPreferences(newMarketplace, newLocale);

            // Update the stored preferences
            mLocalizationPreferences.setLocalePreference(newMarketplace, newLocale);
            // Runs after the fields and stored preferences hold the new locale, so activities see
            // the new values. The "updated" event follows only after this.
            mActivityLocaleChangeHandler.updateActiveActivitiesLocale();

            // Notify interested parties that the locale setting has changed
            mPreferencesUpdateObserverRegistry.firePreferencesUpdatedEvent(updatePreferencesEvent);
        } else {
            //Changing the marketplace and not the Locale should *not* change the app context
            setCurrentApplicationPreferences(newMarketplace, newLocale);
        }
        // True exactly when the locale changed.
        return !isCurrentLocale;
    }

    /**
     * Performs the same steps and returns the same result as updatePreferences.
     */
    @Override
    public boolean updateAisPreferences(final UpdatePreferencesRequest request) {
        Args.checkArgumentNotNull(request, "updatePreferencesRequest cannot be null");
        final Marketplace newMarketplace = request.getMarketplace();
        final Locale newLocale = request.getLocale();
        
        validateMarketplaceSupported(newMarketplace);

        //Set the language cookie
        final LanguageCookieService languageCookieService = LanguageCookieService.getInstance(); 
        synchronized (mCookieLock) {
            mPreferencesCookieSet = true;
            languageCookieService.setLanguageCookie(newMarketplace, newLocale);
        }
        
        final Locale currentLocale = getCurrentApplicationLocale();
        final boolean isCurrentLocale = newLocale.equals(currentLocale);
        if (!isCurrentLocale) {
            final UpdatePreferencesEvent updatePreferencesEvent = new UpdatePreferencesEvent.Builder()
                    .marketplace(newMarketplace)
                    .oldLocale(currentLocale)
                    .newLocale(newLocale)
                    .startActivityIntent(request.getStartActivityIntent())
                    .build();
            
            // Notify interested parties that the locale setting will change and give them a chance
            // perform any necessary work before the relaunch/recreate.
            mPreferencesUpdateObserverRegistry.firePreferencesUpdatingEvent(updatePreferencesEvent);

            // Changing the marketplace and locale should change the overall app context
            setCurrentApplicationPreferences(newMarketplace, newLocale);

            // Update the stored preferences
            mLocalizationPreferences.setLocalePreference(newMarketplace, newLocale);
            mActivityLocaleChangeHandler.updateActiveActivitiesLocale();

            // Notify interested parties that the locale setting has changed
            mPreferencesUpdateObserverRegistry.firePreferencesUpdatedEvent(updatePreferencesEvent);
        } else {
            //Changing the marketplace and not the Locale should *not* change the app context
            setCurrentApplicationPreferences(newMarketplace, newLocale);
        }
        return !isCurrentLocale;
    }

    @Override
    public void validateMarketplaceSupported(final Marketplace marketplace) {
        Args.checkArgumentNotNull(marketplace, "marketplace cannot be null");
        
        // Membership uses contains(), so Marketplace equality decides whether a marketplace is
        // supported.
        if (!mInitialPreferencesProvider.getSupportedMarketplaces().contains(marketplace)) {
            throw new UnsupportedMarketplaceException(
                    String.format("The marketplace, %s, is not supported by the Service.", 
                        marketplace.getMarketplaceName()));
        }
    }
    
    /**
     * A configuration change, such as the device language, can reset the resources locale. This
     * puts the managed locale back.
     */
    private class DeviceLocaleChangeComponentCallback implements ComponentCallbacks {

        @Override
        public void onConfigurationChanged(final Configuration newConfig) {
            // Re-apply the managed locale to the application context after a configuration change.
            synchronized (LocalizationServiceImpl.this) {
                // Holding the outer lock makes the two fields read as a pair from a single update.
                setCurrentApplicationPreferences(
                        mCurrentMarketplace, mCurrentApplicationLocale);
            }
        }

        @Override
        public void onLowMemory() {
            // Nothing to do here...
        }
        
    }
}
