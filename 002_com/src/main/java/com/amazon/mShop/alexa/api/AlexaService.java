package com.amazon.mShop.alexa.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Interface for the Alexa application.
 */
public interface AlexaService {
    /**
     * Alexa launch tip intent extra
     */
    String INTENT_EXTRA_LAUNCH_TIP = AlexaService.class.getName() + ":launch-tip";

    /**
     * Extra for the time of the Alexa launch in milliseconds
     */
    String INTENT_EXTRA_ALEXA_LAUNCH_TIME_MILLIS =
            AlexaService.class.getName() + ":alexa-launch-time-millis";

    /**
     * Extra for the type of the page from where we launched Alexa
     */
    String METRICS_EXTRA_PAGE_TYPE = AlexaService.class.getName() + ":metrics-page-type";

    /**
     * Extra for the sub type of the page from where we launched Alexa
     */
    String METRICS_EXTRA_SUB_TYPE = AlexaService.class.getName() + ":metrics-sub-type";

    /**
     * Extra for the ref marker tag of the page from where we launched Alexa
     */
    String METRICS_EXTRA_REFMARKER = AlexaService.class.getName() + ":metrics-refmarker";

    /**
     * True if the Alexa SDK is configured properly and ready to be launched. In the event this
     * function returns false, calling launchAlexa will have no effect.
     */
    boolean isAvailable();

    /**
     * Update the actionBar's custom UI that is sent to the current platona host to include an intent
     * bubble that ingresses into Alexa. This only works if the actionBar both expands into a search
     * bar AND supports Alexa ingress from that state
     * @param context the activity context from which to get Alexa SDK components
     * @param expandedBarUI the actionBar's actual UI that is presented in its expanded search bar
     *                      state
     */
    void updateActionBarVoiceIngress(Context context, View expandedBarUI);

    /**
     * Launches Alexa (if it is available) and sends it the specified metrics extras
     * @param activity activity which we are launching Alexa from
     * @param metricsExtras extras to send along with the launch intent (@see METRICS_EXTRA_,
     *                      INTENT_EXTRA_)
     */
    void launchAlexa(Activity activity, Map<String, Object> metricsExtras);

    /**
     * Update the searchBar's custom UI that is sent to the current platona host. Unlike
     * updateActionBarVoiceIngress(...), this handles the case for the search bar where the bar is
     * expanded/fullscreen to begin with
     * @param context the activity context from which to get Alexa SDK components
     * @param searchBarView the searchBar's actual UI that is presented when it is in a fullscreen
     *                      state
     */
    void updateSearchBarVoiceIngress(Context context, View searchBarView);

    /**
     * Should alexa action bar ingress be allowed to function? That is, should the Alexa FOU pop up?
     * To see whether you should display a mic icon at all, use the isAvailable() method.
     * @return if the bubble should be allowed to pop up for the Alexa FOU
     */
    boolean isActionBarIngressEnabled();

    /**
     * Should alexa search bar ingress be allowed to function?
     * @return if the search bar allows for Alexa ingress
     */
    boolean isSearchBarIngressEnabled();

    /**
     * Updates the store mode configuration.
     *
     * @param storeModesMapCopy map object with the store modes configuration
     */
    void updateStoreModesConfig(Map<String, Object> storeModesMapCopy);

    /**
     * Told of each page that a web view of the app loads, so Alexa can act on it (such as showing
     * its tooltip).
     */
    void handleWebviewPageLoad(String url, Context context);
}
