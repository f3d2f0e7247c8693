package com.amazon.shopkit.service.localization;

import android.content.Intent;
import android.net.Uri;

import com.amazon.internationalization.service.localization.preferences.CustomerPreferencesSaverCallback;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.internationalization.service.localizationconfiguration.exception.UnsupportedMarketplaceException;
import com.amazon.shopkit.service.localization.exception.UnauthorizedAccessException;
import com.amazon.shopkit.service.localization.exception.UnsupportedLocaleException;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.net.URI;
import java.util.Locale;
import java.util.Set;

/**
 * Provides the services necessary to perform localization switches.
 * <p>
 * A common use case is for the Customer to explicitly switch Marketplace.
 * This generally represents a significant event and is the reason why services such as this
 * one exist. Most other aspects of the MShop Android SDK are independent of the Marketplace but in
 * order to facilitate a switch and ensure all components of the page is consistent with the
 * Customer's choice of Marketplace, a deliberate choice is made in order to reload and re-paint the
 * page. Many test scenarios for example depend on this high grade behavior of switching Marketplaces.
 * </p>
 * <p>
 * Localization, obviously represents the ethos of parsing a static representation of language that
 * is agnostic of country specific nuances and translating that language  to the on going context
 * of a Locale...it is by no means a light weight operation and typically requires
 * Activities to be recreated in the order of the Activities navigation stack.
 * </p>
 * <p>
 * This is why compared to many of the other services provided by the MShop Android SDK, clients
 * of this service should be more intentional about how they call it. Think hard about if
 * switching Marketplace is the right thing to do. The Android SDK
 * does not restrict the customer from Marketplace switching. In fact many of the pages have explicit
 * widgets that allow the Customer to do so. However for clients of the Android SDK,
 * the Product Adoption (PA) team has certain rules and expectations in order to keep the Customer
 * experience consistent between the different Marketplaces.
 * </p>
 */
public interface Localization {

    /**
     * Gets the set of locales and regions that client-app supports for the "current" (see {@link #getCurrentMarketplace()})
     * marketplace.
     *
     * @return the list of supported locales
     */
    public Set<Locale> getSupportedLocalesForCurrentMarketplace();

    /**
     * Switches the current locale to another provided one. The new value can also be retrieved later by
     * {@link #getCurrentApplicationLocale()}.
     *
     * @param newLocale    the locale on which the SDK should switch.
     * @throws UnsupportedLocaleException    if the locale is not supported for current marketplace.
     * @throws UnauthorizedAccessException    if the user is not authorized to switch the locale.
     */
    public void switchLocale(Locale newLocale) throws UnsupportedLocaleException, UnauthorizedAccessException;

    /**
     * Switches the current marketplace and locale to another provided one. The new value can also be retrieved later by
     * {@link #getCurrentApplicationLocale()}. This is called as the result of a successful Marketplace
     * Switch where it is typically customer initiated.
     * <p>
     * Any pages which were aware of a prior registration with the Localization and must have interest in this
     * event or specific handling may implement the
     * {@link PrioritizedMarketplaceSwitchListener} interface. In addition, considerations for
     * Customers that are logged in and already have explicit Customer Preferences set in the cloud may be
     * persisted. Upon receiving notification from this event it
     * is not uncommon for the Launcher to properly sign-off from the
     * application and redirect to the appropriate i18n picker per the new locale and marketplace... a
     * pattern which is sometimes known as <em>"doing the shuffle"</em>.
     * </p>
     *
     * @param switchMarketplaceRequest  Switch Marketplace Request per the latest localization switch abstraction.
     * @throws UnsupportedLocaleException   thrown if the locale is invalid for the new Marketplace .
     * @throws UnsupportedMarketplaceException  thrown if the new Marketplace is not supported by the MShop
     * Android SDK.
     * @throws UnauthorizedAccessException    thrown if the user is not authorized to switch Marketplace.
     */
    public void switchMarketplace(SwitchMarketplaceRequest switchMarketplaceRequest) throws UnsupportedLocaleException, UnsupportedMarketplaceException, UnauthorizedAccessException;

    /**
     * Get the current {@link Locale}.
     *
     * @return  the current {@link Locale}.
     */
    public Locale getCurrentApplicationLocale();

    /**
     * Get the current {@link Marketplace}.
     * @return the current {@link Marketplace}
     */
    public Marketplace getCurrentMarketplace();

    /**
     * Fetches a Marketplace instance for the provided Marketplace code (e.g., "US", "UK"). This method
     * will <em>not</em> throw a MarketplaceNotFoundException if the code is invalid.
     * @param code the Marketplace code.
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForDesignator(String code) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Marketplace code (e.g., "US", "UK"). Whether a
     * MarketplaceNotFoundException can be thrown is controlled by the {@code isStrict} parameter.
     * @param code the country code.
     * @param isStrict flag defining whether to throw a MarketplaceNotFoundException if there is no
     *                 Marketplace for that country code.
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if isStrict is true and the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForDesignator(String code, boolean isStrict) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Marketplace obfuscated ID. This method
     * will <em>not</em> throw a MarketplaceNotFoundException if the ID is invalid.
     * @param obfuscatedId the Marketplace obfuscated ID.
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForObfuscatedId(String obfuscatedId) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Marketplace obfuscated ID. Whether a
     * MarketplaceNotFoundException can be thrown is controlled by the {@code isStrict} parameter.
     * @param obfuscatedId the Marketplace obfuscated ID.
     * @param isStrict flag defining whether to throw a MarketplaceNotFoundException if there is no
     *                 Marketplace for that Marketplace obfuscated ID.
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if isStrict is true and the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForObfuscatedId(String obfuscatedId, boolean isStrict) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Marketplace name (e.g., "UnitedStates", "UnitedKingdom"). This method
     * will <em>not</em> throw a MarketplaceNotFoundException if the name is invalid.
     * @param name the Marketplace name.
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForName(String name) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Amazon URL String.
     * @param url the url of the Amazon www website
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForUri(String url) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Amazon {@link Uri}
     * @param uri the Uri of the Amazon www website
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForUri(Uri uri) throws MarketplaceNotFoundException;

    /**
     * Fetches a Marketplace instance for the provided Amazon URI
     * @param uri the Uri of the Amazon www website
     * @return the Marketplace instance.
     * @throws MarketplaceNotFoundException if the Marketplace is not supported.
     */
    public Marketplace getMarketplaceForUri(URI uri) throws MarketplaceNotFoundException;

    /**
     *  Gets the list of Marketplaces that are valid for reference for which this SDK supports  for
     *  purposes of related SDK context for client-apps.
     * @return the list of marketplaces that the SDK supports.
     */
    public Set<Marketplace> getSupportedMarketplaces();

    /**
     * Allows for a Listener to be registered to be notified of events associated with a Marketplace
     * switch. Upon invocation, the {@link PrioritizedMarketplaceSwitchListener}
     * implementation is expected to handle potential exceptions by itself.
     * @param prioritizedMarketplaceSwitchListener The Listener to the Marketplace switch event
     * @return True if the Listener was successfully added with no collisions or higher priority conflicts. False otherwise
     * @see #unregisterMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener) for details on unregistering
     */
    public boolean registerMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener prioritizedMarketplaceSwitchListener);

    /**
     * Allows a Listener to be removed from notification registry for Marketplace switch event.
     * @param prioritizedMarketplaceSwitchListener The Listener to the Marketplace switch event
     * @return True if the Listener was successfully removed. False otherwise
     * @see #registerMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener) for details on registering
     */
    public boolean unregisterMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener prioritizedMarketplaceSwitchListener);

    /**
     * Synchronize a current Customer Preferences on the Cloud per the
     * incoming triplet of
     * i18n values and infer feedback based on the outgoing triplet.
     * @param prevMarketplace The previous Marketplace
     * @param prevLocale The previous Locale
     * @param currentMarketplace The current Marketplace
     * @param currentLocale The current Locale
     * @param updateIntent Post Service Call {@link Intent} to be used as input to the service call as the branding parameters to be updated in the customerPreferences
     */
    public void syncCustomerPreferencesWithChanges(Marketplace prevMarketplace, Locale prevLocale, Marketplace currentMarketplace, Locale currentLocale, Intent updateIntent);

    /**
     * Whether The Launcher is supposed to be sending the current customer preferences to the cloud after sign in,
     * that decision is made based on some internals of the customer preferences
     * @return true if The Launcher is supposed to be sending the current customer preferences to the cloud after a successful sign in and
     * there is no existing Customer Preferences in the cloud. false otherwise.
     *
     * @see Localization#requestToSaveCustomerPreferences(CustomerPreferencesSaverCallback) for more information on how to persist customer preferences
     * to the cloud.
     */
    public boolean shouldSaveCustomerPreferencesAfterSignInInterstitial();


    /**
     * To be invoked whenever you would like to request to synchronize the Customer Preferences. In the
     * context of Blackjack parameters this means updating the Customer Preferences in the cloud.
     *
     * @see Localization#requestToSaveCustomerPreferences(CustomerPreferencesSaverCallback) for more information on how to persist customer preferences
     * to the cloud.
     */
    public void requestToSaveCustomerPreferences();

    /**
     * To be invoked whenever you would like to request to synchronize the Customer Preferences. In the
     * context of Blackjack parameters this means updating the Customer Preferences in the
     * {@link com.amazon.rio.j2me.client.services.torriFenPreferences.TorriFenPreferencesService}
     *
     * see {@link Localization#requestToSaveCustomerPreferences()}
     * @param callback reference to caller in case they want to hear back about the result.
     */
    public void requestToSaveCustomerPreferences(CustomerPreferencesSaverCallback callback);

    /**
     * Retrieves the number of times the LoP has been shown in the lifetime of an application process.
     * This is important for several metrics related reasons but also for testing coverage
     * as tests may depend on this event being triggered
     * @return  number of times that the LoP has been switched in the lifetime of an application process.
     */
    public int getLoPSwitchCount();

    /**
     * Gets the {@link Marketplace}'s supported {@link Locale}(s) which must
     * include {@link Marketplace#getDefaultLocale()}.
     *
     * @param marketplace {@link Marketplace} to use
     * @return a {@link Set} of {@link Locale}(s) supported by the {@link Marketplace}
     * @throws UnsupportedMarketplaceException thrown if the provided {@link Marketplace}
     * is unsupported
     */
    public Set<Locale> getSupportedLocales(final Marketplace marketplace) throws UnsupportedMarketplaceException;

    /**
     * Gets the {@link Marketplace}'s and AIS framework's supported {@link Locale}(s).
     *
     * @return a {@link Set} of {@link Locale}(s) supported. This is an intersection of the {@link Marketplace}'s Localese
     *     and the Mobile framework's Locales.
     */
    public Set<Locale> getAisSupportedLocalesForCurrentMarketplace();

    /**
     * Gets the {@link Marketplace}'s and the AIS framework's supported {@link Locale}(s) which includes
     * {@link Marketplace#getDefaultLocale()}.
     *
     * @param marketplace {@link Marketplace} to use
     * @return a {@link Set} of {@link Locale}(s) supported. This is an intersection of the {@link Marketplace}'s Localese
     *     and the Mobile framework's Locales
     * @throws UnsupportedMarketplaceException thrown if the provided {@link Marketplace}
     */
    public Set<Locale> getAisSupportedLocales(Marketplace marketplace) throws UnsupportedMarketplaceException;

    /**
     * Gets the {@link Marketplace}'s and the AIS framework's non-beta {@link Locale}(s) which includes
     * {@link Marketplace#getDefaultLocale()}. This is an intersection of the {@link Marketplace}'s
     * non-beta Localese and the Mobile framework's Locales.
     *
     * @param marketplace {@link Marketplace} to use
     * @return a {@link Set} of {@link Locale}(s) supported. This is an intersection of the
     *     {@link Marketplace}'s and the Mobile framework's non-beta Locales.
     * @throws UnsupportedMarketplaceException thrown if the provided {@link Marketplace}
     */
    public Set<Locale> getAisNonBetaLocales(Marketplace marketplace) throws UnsupportedMarketplaceException;

    /**
     * Gets the {@link Marketplace}'s non-beta {@link Locale}(s) which must
     * include {@link Marketplace#getDefaultLocale()}.
     *
     * @param marketplace {@link Marketplace} to use
     * @return a {@link Set} of {@link Locale}(s) supported by the {@link Marketplace}
     * @throws UnsupportedMarketplaceException thrown if the provided {@link Marketplace}
     * is unsupported
     */
    public Set<Locale> getNonBetaLocales(Marketplace marketplace)
            throws UnsupportedMarketplaceException;

}
