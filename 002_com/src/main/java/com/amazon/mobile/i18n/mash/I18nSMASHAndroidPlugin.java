package com.amazon.mobile.i18n.mash;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.mobile.i18n.mash.command.ChangeAppLocalizationPrefsCommand;
import com.amazon.mobile.i18n.mash.command.GetAppMarketplacesPrefsCommand;
import com.amazon.mobile.i18n.mash.command.GetPreviouslyVisitedLocalizationPrefsListCommand;
import com.amazon.mobile.i18n.mash.command.I18nSMASHCommand;
import com.amazon.mobile.i18n.mash.command.RecordMetricCommand;
import com.amazon.mobile.i18n.mash.command.StorePreviouslyVisitedLocalizationPrefsListCommand;
import com.amazon.mobile.i18n.mash.metrics.MetricLogger;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that dispatches SMASH i18n actions to their commands.
 */
public class I18nSMASHAndroidPlugin extends MASHCordovaPlugin {
    private static final String TAG = I18nSMASHAndroidPlugin.class.getSimpleName();

    /**
     * A map from SMASH action strings to Java command object.
     */
    private Map<String, I18nSMASHCommand> mActionToCommandMap;

    /**
     * Initialize the map from actions to commands.
     *
     * @param cordova The Cordova interface.
     * @param webView The webview.
     */
    @Override
    public void initialize(final CordovaInterface cordova, final CordovaWebView webView) {
        // The superclass must be initialized before this plugin builds its commands from the
        // webview.
        super.initialize(cordova, webView);
        // One store is shared by the get and store commands, so a list stored by one is what the
        // other reads back.
        final LocalizationPrefsStore localizationPrefsStore = new LocalizationPrefsStore(
                webView.getContext().getSharedPreferences(
                        "com.amazon.mobile.i18n.mash.I18nSharedPreferences", Context.MODE_PRIVATE));
        // The keys must match the action strings sent by the SMASH JavaScript library.
        // ImmutableMap.Builder.build throws on a duplicate key, so each action can map to only one
        // command.
        mActionToCommandMap = new ImmutableMap.Builder<String, I18nSMASHCommand>()
                                              .put(
                "getAppMarketplacesPrefs",
                new GetAppMarketplacesPrefsCommand(getLocalizationService()))
                                              .put(
                "changeAppLocalizationPrefs",
                new ChangeAppLocalizationPrefsCommand(getLocalizationService()))
                                              .put(
                "recordMetric",
                new RecordMetricCommand(createMetricLogger(webView.getContext())))
                                              .put(
                "getPreviouslyVisitedLocalizationPrefsList",
                new GetPreviouslyVisitedLocalizationPrefsListCommand(localizationPrefsStore))
                                              .put(
                "storePreviouslyVisitedLocalizationPrefsList",
                new StorePreviouslyVisitedLocalizationPrefsListCommand(localizationPrefsStore))
                                              .build();
    }

    /**
     * Create a MetricLogger associated with the app through the AndroidMetricsFactory.
     *
     * @param context The app's context.
     * @return Metric logger for this app.
     */
    private MetricLogger createMetricLogger(final Context context) {
        // The marketplace id is read through the provider each time a metric is logged. A
        // marketplace switch made after initialize is therefore reflected in later metrics.
        return new MetricLogger(AndroidMetricsFactoryImpl.getInstance(context), new MetricLogger.MarketplaceIdProvider() {
            @Override
            public String getMarketplaceId() {
                return getLocalizationService().getCurrentMarketplace().getObfuscatedId();
            }
        });
    }

    /**
     * Returns the Localization service.
     *
     * @return The Localization instance.
     */
    private Localization getLocalizationService() {
        // The service is looked up on every call rather than cached in a field.
        return ShopKitProvider.getService(Localization.class);
    }

    /**
     * Given the action string, execute the corresponding business logic commands. Both execute overloads are
     * overridden.
     *
     * @param action The SMASH action defined in SMASH JavaScript library.
     */
    @Override
    public boolean execute(final String action,
                           final JSONObject arguments,
                           final CallbackContext callbackContext)
            throws JSONException {
        // Relies on initialize having filled the map before any execute call.
        Log.d(TAG, action + " is called");
        final I18nSMASHCommand i18nSMASHCommand = mActionToCommandMap.get(action);

        // An unknown action returns false, which Cordova reports to the caller as an invalid
        // action.
        if (i18nSMASHCommand != null) {
            return i18nSMASHCommand.execute(arguments, callbackContext);
        }

        return false;
    }

    /**
     * See comment on the above execute method.
     */
    @Override
    public boolean execute(final String action,
                           final JSONArray arguments,
                           final CallbackContext callbackContext)
            throws JSONException {
        // Log function call.
        Log.d(TAG, action + " is called");
        final I18nSMASHCommand i18nSMASHCommand = mActionToCommandMap.get(action);

        // Same dispatch as the JSONObject overload, using the array form of the arguments.
        if (i18nSMASHCommand != null) {
            return i18nSMASHCommand.execute(arguments, callbackContext);
        }

        return false;
    }
}
