/*
 * Builds a snapshot of the device's current state from three sources: the account summary gives
 * the marketplace and country of residence, the application's resources give the screen size,
 * density, orientation and family, and the default locale gives the language and region. Each raw
 * value is mapped onto one of the device-property enums. When a value has no matching constant,
 * that property is left null rather than causing an error. With no signed-in account, the
 * marketplace and country stay null while the screen and locale properties are still filled.
 */
package com.amazon.mcc.resources.devicestate;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the device's current state: the signed-in customer's marketplace and country of residence,
 * and the screen and locale of the application's resources.
 */
@Singleton
public class AppstoreDeviceStateProvider {

    private final Context context;

    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public AppstoreDeviceStateProvider(final Context context, final AccountSummaryProvider accountSummaryProvider) {
        this.context = context;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    public AppstoreDeviceState getCurrentDeviceState() {
        final AccountSummary account = accountSummaryProvider.getAccountSummary();
        DeviceMarketPlace marketplace = null;
        DeviceCountryOfResidence countryOfResidence = null;
        if (account != null) {
            final PreferredMarketPlace preferred = PreferredMarketPlace.fromEMID(account.getPreferredMarketplace());
            // The preferred marketplace's constant name is matched against DeviceMarketPlace by
            // name, so a preferred marketplace named UK yields DeviceMarketPlace.UK; a name absent
            // from DeviceMarketPlace, or an unknown EMID, leaves the marketplace null.
            marketplace = (preferred == null) ? null : find(DeviceMarketPlace.class, preferred.name());
            // Matching ignores case, so "gb" yields GB; a null or unlisted country gives null.
            countryOfResidence = find(DeviceCountryOfResidence.class, account.getCountryOfResidence());
        }

        final Configuration configuration = context.getResources().getConfiguration();
        final DeviceScreenSize[] sizes = DeviceScreenSize.values();
        // The masked size is one of the framework's constants: SMALL=1, NORMAL=2, LARGE=3,
        // XLARGE=4, or 0 when undefined.
        final int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Indexing by size - 1 relies on DeviceScreenSize declaring SMALL, NORMAL, LARGE, XLARGE
        // in that order: size 3 gives sizes[2], LARGE. An undefined size (0) falls outside the
        // range and gives null.
        final DeviceScreenSize screenSize = (size >= Configuration.SCREENLAYOUT_SIZE_SMALL
                && size <= Configuration.SCREENLAYOUT_SIZE_XLARGE) ? sizes[size - 1] : null;

        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket includes its upper bound (120, 160, 240, 320, 480 dpi): 213 dpi gives HDPI,
        // 400 gives XXHDPI, and anything above 480, such as 640, gives XXXHDPI.
        final DeviceScreenDensity screenDensity = dpi <= DisplayMetrics.DENSITY_LOW ? DeviceScreenDensity.LDPI
                : dpi <= DisplayMetrics.DENSITY_MEDIUM ? DeviceScreenDensity.MDPI
                : dpi <= DisplayMetrics.DENSITY_HIGH ? DeviceScreenDensity.HDPI
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? DeviceScreenDensity.XHDPI
                : dpi <= DisplayMetrics.DENSITY_XXHIGH ? DeviceScreenDensity.XXHDPI : DeviceScreenDensity.XXXHDPI;

        // Any orientation other than landscape or portrait, such as undefined, leaves it null.
        final DeviceOrientation orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DeviceOrientation.LANDSCAPE
                : configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? DeviceOrientation.PORTRAIT : null;
        // 600dp is the boundary: a smallest width of 600 is a TABLET, while 599 is a PHONE.
        final DeviceFamily family = configuration.smallestScreenWidthDp >= 600 ? DeviceFamily.TABLET
                : DeviceFamily.PHONE;

        // The language and region come from the JVM's default locale, not from the resource
        // configuration; for "ja_JP" this gives JA and JP, and an empty country gives null.
        final Locale locale = Locale.getDefault();
        return new AppstoreDeviceState(marketplace, countryOfResidence, screenSize, screenDensity, orientation,
                family, find(DeviceLanguage.class, locale.getLanguage()), find(DeviceRegion.class, locale.getCountry()));
    }

    /**
     * @return the value of the given name, in any case, or null when there is none
     */
    private static <E extends Enum<E>> E find(final Class<E> type, final String name) {
        // A linear scan in declaration order that returns the first constant whose name matches
        // ignoring case; a null name never matches, so it falls through to null.
        for (final E value : type.getEnumConstants()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}
