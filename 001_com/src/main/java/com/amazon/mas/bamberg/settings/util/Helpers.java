package com.amazon.mas.bamberg.settings.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mcc.resources.ResourceCache;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper functions used by the settings screens: fetching and formatting the
 * current Gift Card balance, and looking up a package's version name.
 */
public final class Helpers {

    @Inject ResourceCache resourceCache;
    private static final Logger LOG = Logger.getLogger("BambergSettings", Helpers.class);

    /**
     * Get the user's current Gift Card balance from their account, formatted
     * for display.
     *
     * @param masDSClient client used to call the device service
     * @return the formatted balance, or null if the response has no amount
     * @throws MasDsException
     * @throws JSONException
     */
    public static String getGiftCardBalance(MasDsClient masDSClient) throws MasDsException,
            JSONException {
        // An empty JSON object is sent as the request body.
        WebResponse response = masDSClient.invoke("getGiftCardBalance", "{}");
        JSONObject root = new JSONObject(response.getEntityBody());
        // optJSONObject returns null when amount is missing or is not an object, and that becomes
        // a null result instead of an exception.
        JSONObject amount = root.optJSONObject("amount");
        if (amount == null) {
            return null;
        }
        // A missing value or unit comes back as an empty string. BigDecimal and
        // Currency.getInstance both reject that with runtime exceptions.
        String value = amount.optString("value");
        String unit = amount.optString("unit");
        NumberFormat formatter = currencyFormatter(unit);
        // For example, value "25.5" with unit "USD" in a US locale gives "$25.50".
        return formatter.format(new BigDecimal(value));
    }

    /**
     * Starts from the default locale's currency format and forces the currency's own fraction
     * digits: 2 for USD, 0 for JPY.
     */
    static NumberFormat currencyFormatter(String unit) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        Currency currency = Currency.getInstance(unit);
        if (currency != null) {
            formatter.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            formatter.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }

        // since there is no way to add additional symbols by getCurrencyInstance,
        // we have to set currency then hack on the symbols instance.
        if (!formatter.getCurrency().equals(currency)) {
            // setCurrency resets the currency symbol, so it must run before the CAD symbol
            // override below.
            formatter.setCurrency(currency);
        }

        // hack on the symbols instance to remove ambiguity on which CAD
        if ("CAD".equals(unit)) {
            DecimalFormatSymbols symbols = ((DecimalFormat)formatter).getDecimalFormatSymbols();
            // For example, 10 CAD in a US locale formats as "CDN$10.00".
            symbols.setCurrencySymbol("CDN$");
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
        }

        return formatter;
    }

    /**
     * Private constructor; Helpers only offers static functions.
     */
    private Helpers() {
    }

    /**
     * Find the version name for the given package, or an empty string if it
     * is not installed.
     */
    public static String getAndroidVersionForPackage(FragmentActivity activity, String packageName) {

        LOG.i("Getting version name for package: " + packageName);
        PackageManager pkgManager = activity.getPackageManager();
        LOG.i("Got package manager.");
        String version = "";
        try {
            // Flags 0 is enough here, because versionName is part of the basic package info.
            PackageInfo pInfo = pkgManager.getPackageInfo(packageName, 0);
            LOG.i("Got package info: " + pInfo + " with version name: " + pInfo.versionName);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: keep the empty version
        }
        return version;
    }

}
