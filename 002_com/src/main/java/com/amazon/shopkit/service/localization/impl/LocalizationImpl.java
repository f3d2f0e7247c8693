/*
 * Tracks the current marketplace and application locale, answers marketplace and locale lookups,
 * and switches marketplace, locale or currency while notifying registered listeners. Construction
 * resolves collaborators, either injected or passed in with defaults for several of them, runs the
 * saved startup action, and may write the current preferences locally. A switch fires a switching
 * event, writes local and platform preferences, raises the locale switch count when the locale
 * changed, and then fires a switched event. The remote customer save is issued at once
 * asynchronously, or, when a currency change is pending, deferred until
 * requestToSaveCustomerPreferences is called with a callback; two volatile flags carry that
 * pending state between the calls.
 */
package com.amazon.shopkit.service.localization.impl;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.internationalization.service.localization.LocalizationService;
import com.amazon.internationalization.service.localization.LocalizationServiceImpl;
import com.amazon.internationalization.service.localization.UpdatePreferencesRequest;
import com.amazon.internationalization.service.localization.metrics.DCMMetricsRecorder;
import com.amazon.internationalization.service.localization.preferences.CustomerPreferencesSaver;
import com.amazon.internationalization.service.localization.preferences.CustomerPreferencesSaverCallback;
import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localization.preferences.SaveCustomerPreferencesTaskFactory;
import com.amazon.internationalization.service.localization.preferences.SavePreferencesRequest;
import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.internationalization.service.localizationconfiguration.exception.UnsupportedMarketplaceException;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.exception.UnauthorizedAccessException;
import com.amazon.shopkit.service.localization.exception.UnsupportedLocaleException;
import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import com.amazon.shopkit.service.localization.impl.weblab.WeblabProvider;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;
import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Currency;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@Keep
public class LocalizationImpl implements Localization {

    private static final String TAG = LocalizationImpl.class.getSimpleName();
    /**
     * Name of the startup latency event that spans the whole of initializeParameters.
     */
    private static final String LOCALIZATION_INITIALIZATION_TIME = "LSInitialization";

    /**
     * Filled by injection in the no-argument constructor; initializeParameters then reassigns it
     * from its argument, so both constructors leave it non-null.
     */
    @Inject
    MShopLocalizationPreferences mPreferences;

    @Inject
    LocaleProvider mLocaleProvider;

    @Inject
    InitialPreferencesProviderFactory mInitialPreferencesProviderFactory;

    /**
     * Read once during setup to decide whether the startup preference write is skipped for a low
     * confidence match.
     */
    @Inject
    LocalizationPickerPreferences mLocalizationPickerPreferences;

    /**
     * Created fresh for each instance, so listeners registered on one instance are not seen by
     * another.
     */
    private MarketplaceSwitchObserverRegistry mMarketplaceSwitchObserverRegistry;
    private MarketplaceFinder mMarketplaceFinder;
    private CustomerPreferencesSaver mPreferencesSaver;

    private LocalizationService mLocalizationService;
    private CurrencyManager mCurrencyManager;
    private WeblabProvider mWeblabProvider;
    /**
     * True once a switch with a pending currency change has updated local preferences but not the
     * remote ones; cleared by resetSynchronizationFlags after a callback save. Volatile so a save
     * requested from another thread sees the latest value.
     */
    private volatile boolean mPreferencesSyncRequired;
    /**
     * Recomputed by every switchMarketplace call: true when the request carried a currency but no
     * locale, which makes the deferred save send a null locale.
     */
    private volatile boolean mIsCopOnlyUpdate;

    @Inject
    DeviceInformationFactory mDeviceInformationFactory;

    // Metrics parameters
    private static final String DCM_METRICS_METHOD_NAME = "savePreferences";

    /**
     * Injection must run first, because initializeParameters rejects null preferences, factory,
     * picker preferences, locale provider and device-information factory; the five remaining nulls
     * select defaults.
     */
    public LocalizationImpl() {
        LocalizationComponentProvider.getComponent().inject(this);
        initializeParameters(null, mPreferences,
                null, null, null, mInitialPreferencesProviderFactory,
                mLocalizationPickerPreferences, mLocaleProvider, mDeviceInformationFactory, new WeblabProvider());
    }

    /**
     * Lets callers supply every collaborator; the saver, currency manager, finder, localization
     * service and weblab provider may be null to get a default, while the other five must be
     * non-null.
     */
    public LocalizationImpl(CustomerPreferencesSaver preferencesSaver,
                            MShopLocalizationPreferences preferences,
                            CurrencyManager currencyManager,
                            MarketplaceFinder marketplaceFinder,
                            LocalizationService localizationService,
                            InitialPreferencesProviderFactory initialPreferencesProviderFactory,
                            LocalizationPickerPreferences localizationPickerPreferences,
                            LocaleProvider localeProvider,
                            DeviceInformationFactory deviceInformationFactory,
                            WeblabProvider weblabProvider) {
        initializeParameters(preferencesSaver, preferences, currencyManager, marketplaceFinder,
                localizationService, initialPreferencesProviderFactory, localizationPickerPreferences,
                localeProvider, deviceInformationFactory, weblabProvider);
    }

    private void initializeParameters(CustomerPreferencesSaver preferencesSaver,
                                      MShopLocalizationPreferences shopLocalizationPreferences,
                                      CurrencyManager currencyManager,
                                      MarketplaceFinder marketplaceFinder,
                                      LocalizationService platformLocalizationService,
                                      InitialPreferencesProviderFactory initialPreferencesProviderFactory,
                                      LocalizationPickerPreferences localizationPickerPreferences,
                                      LocaleProvider localeProvider,
                                      DeviceInformationFactory deviceInformationFactory,
                                      WeblabProvider weblabProvider) {

        // The latency event covers all setup steps, including the startup action and the
        // preference write, and is ended as the last step.
        LatencyEvent localizationInitializationLatency = ShopKitProvider.getService(StartupLatencyLogger.class)
                .start(LOCALIZATION_INITIALIZATION_TIME);

        Preconditions.checkArgument(shopLocalizationPreferences != null, "mShopLocalizationPreferences cannot be null");
        Preconditions.checkArgument(initialPreferencesProviderFactory != null, "initialPreferenceProviderFactory cannot be null");
        Preconditions.checkArgument(localizationPickerPreferences != null, "localizationPickerPreferences cannot be null");
        Preconditions.checkArgument(localeProvider != null, "localeProvider cannot be null");
        Preconditions.checkArgument(deviceInformationFactory != null, "deviceInformationFactory cannot be null");

        // The application is needed both by the default localization service and by the default
        // preferences saver.
        final Application application = LocalizationServiceApplicationProvider.INSTANCE.getApplication();
        mPreferences = shopLocalizationPreferences;
        mLocaleProvider = localeProvider;

        mMarketplaceSwitchObserverRegistry = new MarketplaceSwitchObserverRegistry();
        mMarketplaceFinder = (marketplaceFinder == null) ? new MarketplaceFinder() : marketplaceFinder;
        mCurrencyManager = (currencyManager == null) ? new CurrencyManager() : currencyManager;

        // The initial preferences provider is created even when a service is supplied, though only
        // the default service uses it.
        InitialPreferencesProvider initialPreferencesProvider = initialPreferencesProviderFactory.create();
        mLocalizationService = (platformLocalizationService == null) ?
                new LocalizationServiceImpl(application, mPreferences, initialPreferencesProvider) :
                platformLocalizationService;

        final LocalizationStartupService startupService = ShopKitProvider.getService(LocalizationStartupService.class);
        // Runs and removes any saved startup action; this happens before the current marketplace
        // and locale are read for the write below.
        startupService.executeSavedStartupActionAndDelete();

        // Don't save preferences on a low confidence match
        if (!localizationPickerPreferences.isLowConfidenceMatch()) {
            // On a provisioned device the service's current marketplace and locale are written to
            // local preferences; otherwise the write is skipped and only logged.
            if (deviceInformationFactory.create().isDeviceProvisioned()) {
                mPreferences.setPreferences(mLocalizationService.getCurrentMarketplace(), mLocalizationService.getCurrentApplicationLocale());
            } else {
                Log.d(TAG, "Device has not been provisioned. Skipped saving localization preferences");
            }
        }

        // The default saver is built after mLocalizationService is set, since its metrics provider
        // calls getCurrentMarketplace, which reads that service.
        mPreferencesSaver = preferencesSaver == null ? createCustomerPreferencesSaver(application) : preferencesSaver;
        // No deferred remote save is pending right after setup.
        mPreferencesSyncRequired = false;

        mWeblabProvider = weblabProvider == null ? new WeblabProvider() : weblabProvider;

        localizationInitializationLatency.end();
    }

    /**
     * Builds the default saver, whose metrics recorder tags each save with the current
     * marketplace's id; the anonymous provider looks the marketplace up on each call instead of
     * capturing it now, so a later switch is reflected.
     */
    private CustomerPreferencesSaver createCustomerPreferencesSaver(Application application) {
        DCMMetricsRecorder.MarketplaceIdProvider marketplaceIdProvider = new DCMMetricsRecorder.MarketplaceIdProvider() {
            @Override
            public String getMarketplaceId() {
                return getCurrentMarketplace().getObfuscatedId();
            }
        };

        return new CustomerPreferencesSaver(new SaveCustomerPreferencesTaskFactory(),
                application.getApplicationContext(),
                new DCMMetricsRecorder(AndroidMetricsFactoryImpl.getInstance(application),
                        marketplaceIdProvider, DCM_METRICS_METHOD_NAME));
    }

    /**
     * Throws an unchecked exception naming the marketplace when the finder rejects it; each of the
     * four locale-set getters calls this before reading from the marketplace.
     */
    private void verifyMarketplaceSupported(final Marketplace targetMarketplace) {
        if (!this.mMarketplaceFinder.isSupported(targetMarketplace)) {
            throw new UnsupportedMarketplaceException("The Marketplace \"" + targetMarketplace.getMarketplaceName() + "\" is not supported by the current build.");
        }
    }

    @Override
    public Marketplace getCurrentMarketplace() {
        return mLocalizationService.getCurrentMarketplace();
    }

    @Override
    public Marketplace getMarketplaceForObfuscatedId(String obfuscatedId) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byObfuscatedId(obfuscatedId);
    }

    @Override
    public Marketplace getMarketplaceForObfuscatedId(String obfuscatedId, boolean matchTLD) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byObfuscatedId(obfuscatedId, matchTLD);
    }

    @Override
    public Marketplace getMarketplaceForDesignator(String designator) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byDesignator(designator);
    }

    @Override
    public Marketplace getMarketplaceForDesignator(String designator, boolean matchTLD) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byDesignator(designator, matchTLD);
    }

    @Override
    public Marketplace getMarketplaceForName(String marketplaceName) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byName(marketplaceName);
    }

    /**
     * Converts to a String and then to java.net.URI, so all three overloads end in the finder's
     * byUri.
     */
    @Override
    public Marketplace getMarketplaceForUri(Uri amazonUri) throws MarketplaceNotFoundException {
        Preconditions.checkArgument(amazonUri != null, "uri cannot be null");
        return getMarketplaceForUri(amazonUri.toString());
    }

    @Override
    public Marketplace getMarketplaceForUri(String amazonUri) throws MarketplaceNotFoundException {
        Preconditions.checkArgument(amazonUri != null, "uri cannot be null");

        try {
            return getMarketplaceForUri(new URI(amazonUri));
        } catch (URISyntaxException syntaxException) {
            // A malformed string surfaces as MarketplaceNotFoundException rather than
            // URISyntaxException, so callers handle one checked type for both bad syntax and
            // unknown hosts.
            throw new MarketplaceNotFoundException("Invalid URI Syntax: \"" + amazonUri + "\".  ERROR: " + syntaxException.getMessage());
        }
    }

    /**
     * Unlike the other two overloads, this one has no null check, and the URI goes straight to the
     * finder.
     */
    @Override
    public Marketplace getMarketplaceForUri(URI amazonUri) throws MarketplaceNotFoundException {
        return this.mMarketplaceFinder.byUri(amazonUri);
    }

    @Override
    public Locale getCurrentApplicationLocale() {
        return mLocalizationService.getCurrentApplicationLocale();
    }

    @Override
    public Set<Locale> getSupportedLocalesForCurrentMarketplace() {
        // Goes through getSupportedLocales, so the current marketplace is also checked against the
        // finder and may throw.
        return getSupportedLocales(getCurrentMarketplace());
    }

    @Override
    public Set<Locale> getAisSupportedLocalesForCurrentMarketplace() {
        return getAisSupportedLocales(getCurrentMarketplace());
    }

    @Override
    public Set<Locale> getSupportedLocales(Marketplace targetMarketplace) throws UnsupportedMarketplaceException {
        Preconditions.checkArgument(targetMarketplace != null, "marketplace cannot be null");
        this.verifyMarketplaceSupported(targetMarketplace);

        return targetMarketplace.getSupportedLocales();
    }

    @Override
    public Set<Locale> getNonBetaLocales(Marketplace targetMarketplace) throws UnsupportedMarketplaceException {
        Preconditions.checkArgument(targetMarketplace != null, "marketplace cannot be null");
        this.verifyMarketplaceSupported(targetMarketplace);

        return targetMarketplace.getNonBetaLocales();
    }

    @Override
    public Set<Locale> getAisSupportedLocales(Marketplace targetMarketplace) throws UnsupportedMarketplaceException {
        Preconditions.checkArgument(targetMarketplace != null, "marketplace cannot be null");
        this.verifyMarketplaceSupported(targetMarketplace);

        return targetMarketplace.getAisSupportedLocales();
    }

    @Override
    public Set<Locale> getAisNonBetaLocales(Marketplace targetMarketplace) throws UnsupportedMarketplaceException {
        Preconditions.checkArgument(targetMarketplace != null, "marketplace cannot be null");
        this.verifyMarketplaceSupported(targetMarketplace);

        return targetMarketplace.getAisNonBetaLocales();
    }

    @Override
    public Set<Marketplace> getSupportedMarketplaces() {
        // Fetched from the configuration service on every call, not from the finder used by
        // verifyMarketplaceSupported.
        return ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces();
    }

    @Override
    public int getLoPSwitchCount() {
        // Counter kept in local preferences; switchLocale and syncCustomerPreferencesWithChanges
        // raise it only when the locale actually differs.
        return mPreferences.getLoPSwitchCount();
    }

    @Override
    public void switchLocale(Locale locale) throws UnsupportedLocaleException, UnauthorizedAccessException {
        // The public overload passes no intent, so listeners receive null, and the boolean result
        // is dropped.
        switchLocale(locale, null);
    }

    /**
     * Changes current Locale to a new one.
     * The preferences are always updated; the switch events are fired only if the locale changes.
     * @param newLocale A new locale to set.
     * @param startActivityIntent An intent passed along with the switch events.
     * @return If the locale was changed.
     */
    private boolean switchLocale(Locale newLocale, Intent startActivityIntent) throws UnsupportedLocaleException, UnauthorizedAccessException {
        Preconditions.checkArgument(newLocale != null, "locale cannot be null");

        Marketplace currentMarketplace = getCurrentMarketplace();
        // Only the current marketplace is validated here; the new locale is passed on without
        // being checked against it.
        this.mLocalizationService.validateMarketplaceSupported(currentMarketplace);

        Locale oldLocale = getCurrentApplicationLocale();
        // Example: switching from en_US to en_US gives false, so no events fire and the count
        // stays the same, while preferences are still rewritten.
        boolean localeIsChanged = !newLocale.equals(oldLocale);

        if (localeIsChanged) {
            mMarketplaceSwitchObserverRegistry.fireSwitchingEvent(currentMarketplace, oldLocale,
                    currentMarketplace, newLocale, startActivityIntent);
        }

        // Runs between the two events, so switching listeners are notified before the new locale
        // is written.
        updateCustomerPreferences(currentMarketplace, newLocale);

        if (localeIsChanged) {
            // The count is raised before the switched event, so switched listeners already see the
            // new value.
            mPreferences.incrementLoPSwitchCount();

            mMarketplaceSwitchObserverRegistry.fireSwitchedEvent(currentMarketplace, oldLocale,
                    currentMarketplace, newLocale, startActivityIntent);
        }

        return localeIsChanged;
    }

    @Override
    public boolean registerMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener listener) {
        return this.mMarketplaceSwitchObserverRegistry.registerMarketplaceSwitchListener(listener);
    }

    @Override
    public boolean unregisterMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener listener) {
        return this.mMarketplaceSwitchObserverRegistry.unregisterMarketplaceSwitchListener(listener);
    }

    @Override
    public void switchMarketplace(SwitchMarketplaceRequest request) throws UnsupportedLocaleException,
            UnsupportedMarketplaceException, UnauthorizedAccessException {

        // Marketplace, currency and locale inside the request may each be null; only the request
        // itself is checked.
        Preconditions.checkArgument(request != null, "switchMarketplaceRequest cannot be null");

        Marketplace targetMarketPlace = request.getMarketplace();
        Currency currency = request.getCurrency();
        Locale locale = request.getLocale();

        // Only the currency is being changed
        mIsCopOnlyUpdate = locale == null && currency != null;

        // Example: a null locale with currency EUR keeps the current locale; a null locale and
        // null currency ask the locale provider for the target's optimal locale.
        Locale localeToSet = getSwitchMarketplaceLocale(locale, currency, targetMarketPlace);

        // Check whether the desired marketplace is supported
        this.mLocalizationService.validateMarketplaceSupported(targetMarketPlace);

        // The currency is passed even when null; the currency manager decides whether a sync is
        // then required, which is read below through isCurrencySyncRequired.
        mCurrencyManager.markCurrencyToSync(currency);

        Intent startActivityIntent = request.getStartActivityIntent();

        Marketplace oldMarketplace = getCurrentMarketplace();
        Locale oldLocale = getCurrentApplicationLocale();

        boolean marketplaceIsChanged = !targetMarketPlace.equals(oldMarketplace);
        boolean localeIsChanged = !localeToSet.equals(oldLocale);

        // A changed marketplace, a changed locale or a pending currency sync takes the full path
        // with events and a remote save; otherwise only local and platform preferences are
        // rewritten and no event fires.
        boolean shouldSyncStuffWithCustomer = marketplaceIsChanged ||
                localeIsChanged ||
                mCurrencyManager.isCurrencySyncRequired();

        if (shouldSyncStuffWithCustomer) {
            syncCustomerPreferencesWithChanges(oldMarketplace, oldLocale, targetMarketPlace,
                    localeToSet, startActivityIntent);
        } else {
            updateCustomerPreferences(targetMarketPlace, localeToSet);
        }
    }

    @Override
    public void requestToSaveCustomerPreferences() {
        // Always saves asynchronously with the current marketplace and locale, whatever
        // mPreferencesSyncRequired says, and leaves both flags untouched.
        SavePreferencesRequest savePreferencesRequest = new SavePreferencesRequest(getCurrentMarketplace(), getCurrentApplicationLocale(),
                isLongTimeoutEnabled());
        mPreferencesSaver.saveAsync(savePreferencesRequest, isSavePostRequest());
    }

    @Override
    public void requestToSaveCustomerPreferences(CustomerPreferencesSaverCallback customerPreferencesSaverCallback) {
        // Only a deferred switch sets this flag; without it the callback is told of success at
        // once and nothing is saved.
        if (mPreferencesSyncRequired) {
            Currency currency = mCurrencyManager.getCurrencyToSync();

            // Example: a currency-only switch to EUR followed by this call with a callback sends
            // the marketplace, a null locale and EUR, and takes save instead of saveAsync; with no
            // currency to sync, the request carries none and goes through saveAsync.
            SavePreferencesRequest savePreferencesRequest = new SavePreferencesRequest(getCurrentMarketplace(),
                    mIsCopOnlyUpdate ? null : getCurrentApplicationLocale(),
                    shouldBlockSynchronization(currency, customerPreferencesSaverCallback) ? currency : null,
                    customerPreferencesSaverCallback, isLongTimeoutEnabled());

            if (shouldBlockSynchronization(currency, customerPreferencesSaverCallback)) {
                mPreferencesSaver.save(savePreferencesRequest, isSavePostRequest());
            } else {
                mPreferencesSaver.saveAsync(savePreferencesRequest, isSavePostRequest());
            }
            // Cleared as soon as the save is issued, whichever path ran, so a second call reports
            // that no sync is required.
            resetSynchronizationFlags();
        } else {
            customerPreferencesSaverCallback.onSuccess("Skipping. Sync is not required");
        }
    }

    private void resetSynchronizationFlags() {
        mCurrencyManager.resetCurrencyToSync();
        mPreferencesSyncRequired = false;
    }

    @Override
    public boolean shouldSaveCustomerPreferencesAfterSignInInterstitial() {
        // True only while a deferred save is pending and the currency manager still holds a
        // currency.
        return mPreferencesSyncRequired && mCurrencyManager.getCurrencyToSync() != null;
    }

    @Override
    public void syncCustomerPreferencesWithChanges(Marketplace oldMarketplace, Locale oldLocale,
                                                   Marketplace newMarketplace, Locale newLocale, Intent intent) {

        // Events fire even when nothing changed, as when switchMarketplace arrives here only
        // because a currency sync is pending.
        mMarketplaceSwitchObserverRegistry.fireSwitchingEvent(oldMarketplace, oldLocale,
                newMarketplace, newLocale, intent);

        updateCustomerPreferences(newMarketplace, newLocale);

        // Unlike switchLocale, the count check happens here after the preferences are written, so
        // it compares against the caller's old locale.
        if (!newLocale.equals(oldLocale)) {
            mPreferences.incrementLoPSwitchCount();
        }

        mMarketplaceSwitchObserverRegistry.fireSwitchedEvent(oldMarketplace, oldLocale,
                newMarketplace, newLocale, intent);

        // With a pending currency sync, no save is issued here; the flag makes the next
        // callback-based requestToSaveCustomerPreferences send it.
        if (mCurrencyManager.isCurrencySyncRequired()) {
            // Currency sync is deferred until the preferences are saved with a callback
            mPreferencesSyncRequired = true;
        } else {
            SavePreferencesRequest savePreferencesRequest = new SavePreferencesRequest(newMarketplace, newLocale, isLongTimeoutEnabled());
            mPreferencesSaver.saveAsync(savePreferencesRequest, isSavePostRequest());
        }
    }

    /**
     * Writes local preferences first and then the platform service; export mode selects the Ais
     * update path instead of the regular one.
     */
    private void updateCustomerPreferences(Marketplace targetMarketplace, Locale targetLocale) {
        this.mPreferences.setPreferences(targetMarketplace, targetLocale);

        UpdatePreferencesRequest updatePreferenceRequest = new UpdatePreferencesRequest.Builder()
                .locale(targetLocale)
                .marketplace(targetMarketplace)
                .build();

        if (EEResolverPublicUtils.isExportMode()) {
            mLocalizationService.updateAisPreferences(updatePreferenceRequest);
        } else {
            mLocalizationService.updatePreferences(updatePreferenceRequest);
        }
    }

    private boolean isSavePostRequest() {
        // Evaluated on each save; only treatment "T1" gives true, and any other treatment gives
        // false. The weblab is triggered on every call.
        return "T1".equals(mWeblabProvider.getWeblab(
                R.id.I18N_ANDROID_SAVE_PREFERENCES).triggerAndGetTreatment());
    }

    /**
     * A non-null locale is always used as given, even when a currency is also present.
     */
    private Locale getSwitchMarketplaceLocale(Locale locale, Currency currency, Marketplace targetMarketPlace) {
        Locale localeToSet = locale;
        if (locale == null) {
            if (currency != null) {
                // Only the currency is set: keep the current application locale
                localeToSet = getCurrentApplicationLocale();
            } else {
                // Only the marketplace is switched: use the optimal locale for it
                localeToSet = mLocaleProvider.getOptimalLocale(targetMarketPlace);
            }
        }
        return localeToSet;
    }

    private boolean isLongTimeoutEnabled() {
        // Constant true, so every SavePreferencesRequest built in this class asks for the long
        // timeout.
        return true;
    }

    // Synchronization is blocked only when there is a currency to sync and a callback to notify
    private boolean shouldBlockSynchronization(Currency currency, CustomerPreferencesSaverCallback callback) {
        // Called twice in requestToSaveCustomerPreferences with the same arguments, so the
        // currency in the request and the chosen save path always agree.
        return currency != null && callback != null;
    }
}
