/*
 * Builds the customer-preferences URL for a chosen locale and currency and hands it to a
 * background save task. save checks the request, builds the endpoint with
 * getCustomerPreferenceEndpoint, then gets a task from the factory and executes it. The task later
 * reports through the request's callback. The useXops flag picks both the URL shape built here and
 * the request method the task uses.
 */
package com.amazon.internationalization.service.localization.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.internationalization.service.localization.metrics.DCMMetricsRecorder;
import com.amazon.internationalization.service.localization.utils.Args;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CustomerPreferencesSaver {

    private final SaveCustomerPreferencesTaskFactory mFactory;
    private final Context mContext;
    private final DCMMetricsRecorder mMetricsRecorder;

    public CustomerPreferencesSaver(final SaveCustomerPreferencesTaskFactory factory,
                                    final Context context,
                                    final DCMMetricsRecorder metricsRecorder) {
        Args.checkArgumentNotNull(factory, "factory cannot be null");
        Args.checkArgumentNotNull(context, "context cannot be null");
        Args.checkArgumentNotNull(metricsRecorder, "metricsRecorder cannot be null");
        mFactory = factory;
        mContext = context;
        mMetricsRecorder = metricsRecorder;
    }

    /**
     * Only marketplace and callback are checked; a null locale or currency is simply left out of
     * the URL. The same useXops value goes to the factory, where true selects the POST path, so
     * the shorter URL built for true is the one that receives the POST.
     */
    public void save(final SavePreferencesRequest savePreferencesRequest, final Boolean useXops) {
        Args.checkArgumentNotNull(savePreferencesRequest.getMarketplace(), "marketplace cannot be null");
        Args.checkArgumentNotNull(savePreferencesRequest.getCallback(), "callback cannot be null");

        String endpoint = getCustomerPreferenceEndpoint(savePreferencesRequest, useXops);
        mFactory.create(savePreferencesRequest, mMetricsRecorder, useXops).execute(endpoint);
    }

    public void saveAsync(final SavePreferencesRequest savePreferencesRequest, final Boolean useXops) {
        save(savePreferencesRequest, useXops);
        // execute returns once the task is queued, so the callback gets this message before the
        // task has a result. The task calls the same callback again from onPostExecute.
        savePreferencesRequest.getCallback().onSuccess("Saving asynchronously");
    }

    /**
     * With useXops the URL carries only the ref_ marker; otherwise it adds mp, optional lop and
     * cop, and ais. Example: locale de-DE, currency EUR, not export mode gives
     * host/customer-preferences/api/xop?mp=ID&lop=de-DE&ais=0&ref_=icp_lop_de-DE_cop_EUR_ls&cop=EUR.
     */
    private String getCustomerPreferenceEndpoint(final SavePreferencesRequest request, final Boolean useXops) {
        Locale locale = request.getLocale();
        String localeString = "";
        String currencyString = "";
        if (locale != null) {
            localeString = request.getLocale().toLanguageTag();
        }
        if (request.getCurrency() != null) {
            currencyString = request.getCurrency().getCurrencyCode();
        }

        return useXops ? String.format(
                "%1$s/customer-preferences/api/xop?ref_=icp%2$s_ls",
                request.getMarketplace().getSecureWebViewHost(),
                getRefMarker(localeString, currencyString)) :
                /**
                 * mp - Marketplace Obfuscated Id
                 * ais - whether the preference change is made in export mode
                 * lop - locale of preference
                 * cop - currency of preference
                 */
                String.format(
                "%1$s/customer-preferences/api/xop?mp=%2$s%3$s&ais=%4$s&ref_=icp%5$s_ls%6$s",
                request.getMarketplace().getSecureWebViewHost(),
                request.getMarketplace().getObfuscatedId(),
                localeString.isEmpty() ? "" : "&lop=" + localeString,
                isExportMode(request) ? "1" : "0",
                getRefMarker(localeString, currencyString),
                currencyString.isEmpty() ? "" : "&cop=" + currencyString);
    }

    /**
     * The marketplace flag is the default, but a non-empty configDomain_US value in the shared
     * preferences file overrides it. Export mode is then true only when the stored value is
     * exactly "exports". For example, an international store with a stored "local" is not in
     * export mode, while an empty or absent value leaves the flag as is.
     */
    private Boolean isExportMode(final SavePreferencesRequest request) {
        Boolean isExportMode = request.getMarketplace().isInternationalStore();

        SharedPreferences sharedPref = mContext
                .getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE",
                        Context.MODE_PRIVATE);

        String serverProvidedDomain = sharedPref.getString("configDomain_US", "");

        if (StringUtils.isNotEmpty(serverProvidedDomain)) {
            isExportMode = serverProvidedDomain.equals("exports");
        }

        return isExportMode;
    }

    /**
     * Empty parts are dropped: de-DE with no currency gives _lop_de-DE, and both empty give "", so
     * the ref_ value becomes icp_ls.
     */
    private String getRefMarker(final String localeString, final String currencyString) {
        String refMarker = localeString.isEmpty() ? "" : "_lop_" + localeString;
        refMarker += currencyString.isEmpty() ? "" : "_cop_" + currencyString;

        return refMarker;
    }
}
