/*
 * JavaScript interface that lets the purchase web page drive the native fragment. Each
 * @JavascriptInterface method logs the call, parses any JSON argument and passes the values to
 * AbstractPurchaseWebViewFragment. Every Throwable is caught and logged, so no exception reaches
 * the page's JavaScript call. The purchase methods map required and optional JSON fields onto
 * fragment purchase calls. startActivity and showZeroesDialog build intents from JSON and copy
 * extras into them through setIntentExtras. The two finish methods end the host activity either
 * now or on its next onResume, and a static check at class load decides how the zeroes dialog
 * intent is targeted.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseWebViewBridge {
    private static final Logger LOG = IapLogger.getLogger(PurchaseWebViewBridge.class);

    // Determines if the zeroes dialog should be shown using CoinsPurchaseActivity
    // or by using the provided class and package names for the intent.
    private static boolean USE_BUY_COINS_ACTIVITY = false;
    static {
        // The coins activity is probed for once, at class load; if the class exists,
        // showZeroesDialog targets it directly and ignores the class fields in the JSON.
        try {
            Class.forName("com.amazon.venezia.zeroes.CoinsPurchaseActivity");
            USE_BUY_COINS_ACTIVITY = true;
        } catch (ClassNotFoundException e) {
            USE_BUY_COINS_ACTIVITY = false;
        }
    }

    /**
     * Receives every call; when its getActivity returns null, the exception this causes in
     * startActivity, finishActivity or showZeroesDialog is caught and logged.
     */
    private final AbstractPurchaseWebViewFragment fragment;

    PurchaseWebViewBridge(AbstractPurchaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void onPageReady() {
        LOG.d("Page ready.");
        // A failure inside the fragment is only logged, and the page gets no error signal.
        try {
            fragment.onPageReady();
        } catch (Throwable t) {
            LOG.e("Page ready failed.", t);
        }
    }

    @JavascriptInterface
    public void checkParentalControlsEnabled() {
        LOG.d("Check parental controls enabled.");
        try {
            fragment.checkParentalControlsEnabled();
        } catch (Throwable t) {
            LOG.e("Check parental controls enabled failed.", t);
        }
    }

    @JavascriptInterface
    public void changeParentalControlsEnabled() {
        LOG.d("Change parental controls enabled.");
        try {
            fragment.changeParentalControlsEnabled();
        } catch (Throwable t) {
            LOG.e("Change parental controls enabled failed.", t);
        }
    }

    @JavascriptInterface
    public void purchaseConsumable(String data) {
        LOG.d("Purchase consumable: " + data);
        try {
            // getString and getBoolean throw JSONException when a required field is missing, while
            // optString gives an empty string for an absent itemTitle or formatPrice.
            JSONObject json = new JSONObject(data);
            String itemAsin = json.getString("itemAsin");
            String itemVersion = json.getString("itemVersion");
            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            boolean zeroesPaymentActive = json
                    .getBoolean("zeroesPaymentActive");
            String itemTitle = json.optString("itemTitle");
            String formatPrice = json.optString("formatPrice");
            fragment.purchaseConsumable(itemAsin, itemVersion, itemTitle, formatPrice, priceValue, priceCurrency,
                    zeroesPaymentActive);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase consumable with invalid arguments.", e);
        } catch (Throwable t) {
            LOG.e("Purchase consumable failed.", t);
        }
    }

    @JavascriptInterface
    public void purchaseEntitlement(String data) {
        LOG.d("Purchase entitlement: " + data);
        try {
            JSONObject json = new JSONObject(data);
            String itemAsin = json.getString("itemAsin");
            String itemVersion = json.getString("itemVersion");
            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            boolean zeroesPaymentActive = json
                    .getBoolean("zeroesPaymentActive");
            String itemTitle = json.optString("itemTitle");
            String formatPrice = json.optString("formatPrice");
            fragment.purchaseEntitlement(itemAsin, itemVersion, itemTitle, formatPrice, priceValue, priceCurrency,
                    zeroesPaymentActive);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase entitlement with invalid arguments.", e);
            // Reports the failure with a null intent, whereas a failure broadcast handled by
            // PurchaseObserver passes the received intent.
            fragment.onPurchaseFailed(null);
        } catch (Throwable t) {
            LOG.e("Purchase entitlement failed.", t);
        }
    }

    @JavascriptInterface
    public void purchaseSubscription(String data) {
        LOG.d("Purchase subscription: " + data);
        try {
            JSONObject json = new JSONObject(data);
            String itemAsin = json.getString("itemAsin");
            String itemVersion = json.getString("itemVersion");
            // Subscriptions also need a term asin and version; zeroesPaymentActive is not read,
            // and ignoreDevicePayment is false when absent.
            String termAsin = json.getString("termAsin");
            String termVersion = json.getString("termVersion");

            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            String itemTitle = json.optString("itemTitle");
            String formatPrice = json.optString("formatPrice");

            boolean ignoreDevicePayment = json.optBoolean("ignoreDevicePayment");
            fragment.purchaseSubscription(itemAsin, itemVersion, termAsin, termVersion, itemTitle, formatPrice, priceValue, priceCurrency, ignoreDevicePayment);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase subscription with invalid arguments.", e);
            fragment.onPurchaseFailed(null);
        } catch (Throwable t) {
            LOG.e("Purchase subscription failed.", t);
        }
    }

    @JavascriptInterface
    public void startActivity(String data) {
        LOG.d("Start activity: " + data);
        try {
            // A malformed string throws JSONException before any intent is built.
            JSONObject json = new JSONObject(data);
            // The null fallback keeps an absent action or class as null instead of an empty
            // string.
            String action = json.optString("action", null);

            // Defaults to true, so an explicit intent targets this app's own package unless the
            // page sets this to false and supplies intentPackage.
            boolean useCurrentPackage = json.optBoolean("useCurrentPackage", true);
            String intentClass = json.optString("intentClass", null);

            // Records whether a component or an action was set; at least one of them is required.
            Intent intent = new Intent();
            boolean isValidIntent = false;

            // For {"intentClass":"X"} the intent becomes explicit for X in the host package, and
            // for {"action":"A"} it is implicit with action A. With both fields, both are set;
            // with neither, the intent is rejected below.
            if (!StringUtils.isBlank(intentClass)) {
                String intentPackage = json.optString("intentPackage");
                if (useCurrentPackage) {
                    intentPackage = fragment.getActivity().getPackageName();
                }

                if (StringUtils.isBlank(intentPackage)) {
                    LOG.e("Intents to start activities must contain intentPackage or set useCurrentPackage to true" + data);
                    return;
                } else {
                    LOG.d("Creating intent with package " + intentPackage + " and class " + intentClass);
                    intent.setClassName(intentPackage, intentClass);
                    isValidIntent = true;
                }
            }

            if (!StringUtils.isBlank(action)) {
                intent.setAction(action);
                isValidIntent = true;
            }

            if (!isValidIntent) {
                LOG.e("Intents to start activities must be explicit or have an action" + data);
                return;
            }

            // The optional data URI and extras are applied only after the intent has a target.
            String uri = json.optString("data", null);
            JSONObject extras = json.optJSONObject("extras");

            if (uri != null) {
                intent.setData(Uri.parse(uri));
            }

            if (extras != null) {
                setIntentExtras(intent, extras);
            }

            fragment.startActivity(intent);
        } catch (JSONException e) {
            LOG.e("Attempt to start activity with invalid arguments.", e);
        } catch (ActivityNotFoundException e) {
            LOG.e("Attempt to start unfound activity.", e);
        } catch (Throwable t) {
            LOG.e("Start activity failed.", t);
        }
    }

    @JavascriptInterface
    public void finishActivityInOnResume() {
        LOG.d("Activity finishing on next onResume.");
        try {
            fragment.setFinishInOnResume();
        } catch (Throwable t) {
            LOG.e("Failed to set activity to finish on next onResume.", t);
        }
    }

    @JavascriptInterface
    public void finishActivity() {
        LOG.d("Finish activity.");
        try {
            fragment.getActivity().finish();
        } catch (Throwable t) {
            LOG.e("Finish activity failed.", t);
        }
    }

    @JavascriptInterface
    public void showZeroesDialog(String data) {
        LOG.d("Show Zeroes Dialog: " + data);
        try {
            JSONObject json = new JSONObject(data);
            Intent buyCoinsIntent = new Intent();
            if (USE_BUY_COINS_ACTIVITY) {
                buyCoinsIntent.setClassName(fragment.getActivity(), "com.amazon.venezia.zeroes.CoinsPurchaseActivity");
            } else {
                // Without the coins activity, intentClass is required, and intentPackage is
                // required only when useCurrentPackage is false; a missing one throws
                // JSONException.
                boolean useCurrentPackage = json.optBoolean("useCurrentPackage", true);
                String intentClass = json.getString("intentClass");
                String intentPackage;
                if (useCurrentPackage) {
                    intentPackage = fragment.getActivity().getPackageName();
                } else {
                    intentPackage = json.getString("intentPackage");
                }
                LOG.d("Creating intent with package " + intentPackage + " and class " + intentClass);
                buyCoinsIntent.setClassName(intentPackage, intentClass);
            }

            // Extras are copied in both branches, including onto the coins activity intent.
            JSONObject extras = json.optJSONObject("extras");
            if (extras != null) {
                setIntentExtras(buyCoinsIntent, extras);
            }
            fragment.showZeroesDialog(buyCoinsIntent);
        } catch (JSONException e) {
            LOG.e("Failed to show the Zeroes Dialog due to invalid arguments.", e);
        } catch (Throwable t) {
            LOG.e("Failed to show the Zeroes Dialog.", t);
        }
    }

    /**
     * A JSON null becomes the string "null" through optString, nested objects or arrays become
     * their JSON text, and a double such as 1.5 becomes "1.5".
     */
    private void setIntentExtras(Intent intent, JSONObject extras) {
        Iterator<?> iterator = extras.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            // Booleans, integers and longs keep their type; every other value is passed as a string.
            Object o = extras.opt(key);

            if (o instanceof Boolean) {
                intent.putExtra(key, (Boolean) o);
            } else if (o instanceof Integer) {
                intent.putExtra(key, (Integer) o);
            } else if (o instanceof Long) {
                intent.putExtra(key, (Long) o);
            } else {
                intent.putExtra(key, extras.optString(key));
            }
        }
    }
}
