/*
 * Decides whether an in-app purchase must be confirmed by PIN or account password, shows the
 * matching prompt, and reports the outcome to a PurchaseChallengeListener. doPurchaseChallenge
 * parses the price and starts PurchaseChallengeTask, which fetches the app's risk level on a
 * worker thread. That task then switches the configuration to the one for that level and calls
 * checkPurchase on the UI thread. checkPurchase runs the parental-controls, first-order, price and
 * frequency checks in that order and starts a PIN activity or a password dialog. The answer comes
 * back through onActivityResult, onDialogFinished or onPCDialogFinished, which store order and
 * challenge times and call notifyListener. The per-purchase state lives in instance fields, so
 * each instance handles one purchase at a time, and the host activity must pass its activity
 * results to onActivityResult.
 */
package com.amazon.mas.client.iap.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.impl.HardInMemoryTTLCache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.math.BigDecimal;
import java.util.Currency;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Performs purchase challenges.  When it decides a challenge is needed (p.ex. when the user
 * enables the PIN or purchasing from this app has been risky in the past) then it supplies 
 * the applicable dialogs to the user.
 * 
 * Once this challenge object is called to make a decision it looks up how risky this app is and
 * hands that level to the configuration object by calling getLevelConfig.  Since the lookup may be
 * a slow operation, it is placed in an Async task.
 */
public class IapChallengeProviderImpl implements IapChallengeProvider
        , ChallengeDialogHelper.PasswordChallengeDialogListener
        , ParentalControlsEnabledDialog.ParentalControlsDialogListener {
    
    private static final Logger LOG = Logger.getLogger(IapChallengeProviderImpl.class);
    /**
     * Prices are compared with compareTo, so any scale of zero counts as free.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0.0);
    
    /**
     * Static, so every instance shares it; keys are ASIN plus version, built with 100 and one day
     * in milliseconds.
     */
    private static final Cache iapRiskLevelCache = new HardInMemoryTTLCache(100, 24*60*60*1000L); 
    
    // request codes for the activities started by the challenge
    private static final int DEVICE_ACTIVITY_REQUEST_CODE = 0;
    /**
     * Codes 0 and 1 are both handled in onActivityResult by recording the challenge time; code 2
     * belongs to the parental-password creation flow.
     */
    private static final int CHALLENGE_ACTIVITY_REQUEST_CODE = 1;
    private static final int PASSWORD_CREATE_ACTIVITY_REQUEST_CODE = 2;
    
    @Inject
    IapChallengeConfiguration config;
    
    @Inject
    UserPreferences prefs;
    
    @Inject
    MasDsClient masDsClient;
    
    @Inject
    ParentalControlsHelper parentalControls;
    
    @Inject
    DeviceInspector deviceInspector;
    
    @Inject
    ResourceCache resourceCache;
    
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    
    /**
     * Holds the first-time flag and the last order and challenge times that the checks read and
     * recordChallengeTime writes.
     */
    IapChallengeSettings iapChallengeSettings;
    
    private final Activity activity;
    private final String appAsin;
    private final String appVersion;
    /**
     * challengeType and challengeReason are reset by each checkPurchase, and the first check that
     * sets challengeType decides the challenge.
     */
    private ChallengeType challengeType;
    private ChallengeReason challengeReason;
    private FirstTimeAction firstTimeAction;
    /**
     * Set in doPurchaseChallenge and read again when the result arrives, to choose which
     * last-order time to store.
     */
    private ProductType productType;  
    private PurchaseChallengeListener listener;
    /**
     * Stays true unless the parsed price is above zero, and a free product skips the first-order
     * and frequency checks.
     */
    private boolean isFreeProduct;
    /**
     * Stays null unless the four-argument constructor is used.
     */
    private String origin;
    
    /**
     * @param activity The base Activity that the challenge is being performed on behalf of.
     * @param appAsin The ASIN of the app wishing to do a purchase.
     * @param appVersion The version of the app wishing to do a purchase.
     */
    public IapChallengeProviderImpl(final Activity activity, final String appAsin, final String appVersion) {
        this.challengeType = ChallengeType.NONE;
        this.challengeReason = ChallengeReason.NONE;
        this.firstTimeAction = FirstTimeAction.NONE;
        this.productType = ProductType.UNKNOWN;
        this.listener = null;
        this.isFreeProduct = false;
        this.origin = null;
        
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null.");
        }
        
        // Injection must come before the getDeviceConfig call below, because config and
        // deviceInspector are null until it runs.
        DaggerAndroid.inject(this);
        
        this.activity = activity;
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        
        // Replaces the injected configuration with the one for this device type;
        // PurchaseChallengeTask later narrows it again by risk level.
        config = config.getDeviceConfig(deviceInspector.getDeviceType());
        iapChallengeSettings = new IapChallengeSettings(prefs);
    }
    
    /**
     * @param origin The origin of the purchase, passed on to the challenge dialogs.
     */
    public IapChallengeProviderImpl(final Activity activity, final String appAsin, final String appVersion, final String origin) {
        this(activity, appAsin, appVersion);
        // Set after the delegated constructor, which resets origin to null.
        this.origin = origin;
    }
    
    @Override
    public void doPurchaseChallenge(ProductType productType, String itemTitle, String formattedPrice, 
            String priceValue, String priceCurrencyCode, PurchaseChallengeListener listener) {
                
        // If priceValue is not a number or the currency code is unknown, price stays null.
        // checkPurchase then treats the product as free, so only the parental-controls check can
        // still trigger a challenge.
        Price price = null;
        this.productType = productType;
        try {
            price = new Price(new BigDecimal(priceValue), Currency.getInstance(priceCurrencyCode));
        } catch (Exception ex) {
            LOG.w("Error in translating price: " + ex);
        }
        
        // From Honeycomb on, execute() runs tasks one after another, so the thread-pool executor
        // is used to keep this network lookup from waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PurchaseChallengeTask(productType, itemTitle, formattedPrice, price, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PurchaseChallengeTask(productType, itemTitle, formattedPrice, price, listener).execute();
        }
    }
    
    /**
     * Runs on the worker thread and always returns a non-null string. A null ASIN or version gives
     * "low" without any lookup; otherwise the result is cached, so the service is called at most
     * once per key while the entry stays in the cache.
     */
    private String getIapRiskLevel (String asin, String version) {
        String risk;
        
        if (asin == null || version == null) {
            risk = "low";
        } else {
            // The key is a plain join, so ASIN "A" with version "12" becomes "A12".
            String key = asin + version;
            risk = (String)iapRiskLevelCache.get(key);
            if (risk == null) {
                try {
                    JSONObject args = new JSONObject();
                    args.put("asin", asin);

                    WebResponse webRes = masDsClient.invoke("getAsinDetails", args);

                    JSONObject details = new JSONObject(webRes.getEntityBody());

                    // optString returns an empty string, not null, when the key is absent, so an
                    // app without a risk level caches "".
                    risk = details.optString("iapRiskLevel");
                } catch (Exception ex) {
                    LOG.w("Error calling getAsinDetails: " + ex);
                }
                
                // Risk is null here only when the call or the parsing threw. The "low" fallback is
                // cached too, so a failed lookup is not retried while its entry stays in the
                // cache.
                if (risk == null) {
                    risk = "low";
                }
                iapRiskLevelCache.put(key, risk);
            }
        }
        
        return risk;
    }
    
    /**
     * checks to challenge and sets up the appropriate dialogs and checks.
     */
    public void checkPurchase(ProductType productType, Price price, String itemTitle, String formattedPrice, PurchaseChallengeListener listener) {
        // Called on the UI thread from onPostExecute. If anything throws, the error is logged and
        // the listener is never notified.
        try {
            challengeType = ChallengeType.NONE;
            challengeReason = ChallengeReason.NONE;
            this.listener = listener;
            isFreeProduct = true;
            
            // A price of 0.00 or a negative price, as well as a missing price, leaves the product
            // marked free.
            if (price != null && price.getValue().compareTo(BIG_DECIMAL_ZERO) > 0) {
                isFreeProduct = false;
            }
            
            LOG.d("price = " + price);

            // The && chain stops at the first check that returns true. Each check also returns
            // true when challengeType is already set, so device protection outranks first order,
            // which outranks price, which outranks frequency.
            if (!checkParentalControls() && 
                !checkFirstOrder(productType) && 
                !checkPrice(productType, price) && 
                !checkFrequency(productType)) {
                
                // no challenge
                recordChallengeTime(true);
                notifyListener(true);
            } else {
                
                // challenge needed
                switch (challengeType) {
                    case PIN:
                        // Starts an activity whose result arrives in onActivityResult.
                        challengeWithPIN(itemTitle, formattedPrice, productType);
                        break;
                        
                    case ACCOUNT:
                        // Shows a dialog whose result arrives in onDialogFinished.
                        challengeWithPassword(itemTitle, formattedPrice, productType);
                        break;
                        
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            LOG.e("error in checkPurchase", ex);
        }
    }
    
    /**
     * Process data returned from any activities launched for the challenge.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Any request code other than the three handled below falls through with result false, so
        // the listener is told the purchase failed.
        boolean result = false;
        
        switch (requestCode) {
            case CHALLENGE_ACTIVITY_REQUEST_CODE:
            case DEVICE_ACTIVITY_REQUEST_CODE:
                // Only RESULT_OK counts as passing; cancelling the PIN screen reports failure.
                result = (resultCode == Activity.RESULT_OK) ? true : false;
                try {
                    recordChallengeTime(result);
                } catch (Exception ex) {
                    LOG.d("error in onActivityResult", ex);
                }
                break;
                
            case PASSWORD_CREATE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        firstTimeAction = FirstTimeAction.PIN_CREATED;
                        // Returns without notifying; the listener is called with success once the
                        // dialog ends through onPCDialogFinished.
                        new ParentalControlsEnabledDialog(activity, this, "setPC").show();
                        return;
                    } catch (Exception ex) {
                        result = false;
                        LOG.d("error in onActivityResult", ex);
                    }
                } else {
                    try {
                        // Cancelling password creation clears the first-time flag, so the next
                        // paid order gets the first-order challenge again. The current purchase is
                        // still reported as successful.
                        iapChallengeSettings.setFirstTimeComplete(false);
                        firstTimeAction = FirstTimeAction.PIN_CANCELED;
                        result = true;
                    } catch (Exception ex) {
                        result = false;
                        LOG.d("error in onActivityResult", ex);
                    }
                }
                break;
        }
        notifyListener(result);
    }
    
    private void recordChallengeTime (boolean success) {
        // Only a successful paid purchase is recorded, so failures and free items never move the
        // frequency timers.
        if (!isFreeProduct && success) {
            try {
                long now = System.currentTimeMillis();
                setLastOrderTime(productType, now);

                // The challenge time is set only when a challenge actually took place. This starts
                // the grace period in checkFrequency during which later orders are not challenged.
                if (challengeType != ChallengeType.NONE) {
                    iapChallengeSettings.setLastChallengeTime(now);
                }
            } catch (Exception ex) {
                LOG.e("error updating lastOrderTime: " + ex);
            }
        }
    }
    
    private void notifyListener (boolean success) {
        if (listener != null) {
            // Passes whatever type, reason and first-time action the fields hold at this moment,
            // so they must be final before this call.
            listener.onResult(challengeType, challengeReason, firstTimeAction, success);
        }
    }
    
    /**
     * Checks to see if PIN or account password is protecting this purchase.
     */
    private boolean checkParentalControls() {
        // Returns true when a challenge is already chosen or purchases are protected; the
        // protection also sets the reason to DEVICE, with PIN used only when the PIN is switched
        // on.
        boolean result = true;
        
        if (challengeType == ChallengeType.NONE) {
            if (parentalControls.isPurchaseProtected()) {
                if (parentalControls.isPINOn()) {
                    challengeType = ChallengeType.PIN;
                } else {
                    challengeType = ChallengeType.ACCOUNT;
                }
            }
            if (challengeType != ChallengeType.NONE) {
                challengeReason = ChallengeReason.DEVICE;
            }
            if (challengeType == ChallengeType.NONE) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Checks the configuration flags to see if we need to check the price and if we do compare this price to the limits.
     */
    private boolean checkPrice (ProductType productType, Price price) {
        
        boolean result = true;
        
        if (challengeType == ChallengeType.NONE) {
            
            // With the flag off or the price unknown, no price limit applies.
            boolean checkOrderPrice = config.checkOrderPrice();
            
            if (checkOrderPrice && price != null) {
                
                JSONObject priceLimits = null;
                
                // Only DIGITAL and PHYSICAL have limits; any other product type leaves priceLimits
                // null and skips the check.
                switch (productType) {
                    case DIGITAL:
                        priceLimits = config.getOrderPriceLimitDigital();
                        break;

                    case PHYSICAL:
                        priceLimits = config.getOrderPriceLimitPhysical();
                        break;

                    default:
                        break;
                }
                
                if (priceLimits != null) {
                    
                    // if not in the json object then we assume everything is okay 
                    if (priceLimits.has(price.getCurrency().getCurrencyCode())) {
                        
                        // The limit is looked up by currency code; with {"USD": 20}, a price of
                        // 20.00 USD reaches the limit and gets an ACCOUNT challenge for PRICE,
                        // while 19.99 does not.
                        double priceLimit = priceLimits.optDouble(price.getCurrency().getCurrencyCode());
                        LOG.v("priceLimit=" + priceLimit);
                        
                        if (price.getValue().compareTo(new BigDecimal(priceLimit)) >= 0) {
                            challengeType = ChallengeType.ACCOUNT;
                            challengeReason = ChallengeReason.PRICE;
                        }
                    }
                }
            }
            
            if (challengeType == ChallengeType.NONE) {
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * Checks to see if this is a first time order.  This occurs if the product is not free and the
     * first time challenge has not been completed on this device.
     */
    private boolean checkFirstOrder(ProductType productType) {
        
        boolean result = true;
        
        if (challengeType == ChallengeType.NONE) {
            
            // Free products never get the first-order challenge.
            if (isFreeProduct) {
                result = false;
            } else {
                
                // Until the first-time flag is set, every paid order is challenged with the
                // account password for FIRST_ORDER.
                if (!iapChallengeSettings.isFirstTimeComplete()) {
                    challengeType = ChallengeType.ACCOUNT;
                    challengeReason = ChallengeReason.FIRST_ORDER;
                }

                if (challengeType == ChallengeType.NONE) {
                    result = false;
                }
            }
        }
        
        return result;
    }
    
    /**
     * This checks to see if the user has just tried to order something too soon after the last order.
     * If the time since their last order is too soon, then a challenge is in order. The user may make multiple orders 
     * after a challenge for a certain grace period without being challenged again.  If the time window is zero,
     * every order after the grace period has expired is challenged.
     */
    private boolean checkFrequency(ProductType productType) {
        
        boolean result = true;

        if (challengeType != ChallengeType.NONE) {
            result = true;
        } else if (isFreeProduct) {
            result = false;
        } else {
        
            // The window and grace period are read and logged even when the frequency check is
            // switched off.
            boolean checkOrderFrequency = config.checkOrderFrequency();
            long orderFrequencyTimeWindow = config.getOrderFrequencyWindowMs();
            long orderFrequencyGracePeriod = config.getOrderFrequencyGracePeriodMs();
            
            LOG.v("checkOrderFrequency=" + checkOrderFrequency);
            LOG.v("orderFrequencyTimeWindow=" + orderFrequencyTimeWindow);
            LOG.v("orderFrequencyGracePeriod=" + orderFrequencyGracePeriod);

            if (checkOrderFrequency) {
                long lastOrderTime = getLastOrderTime(productType);
                // A challenge time of 0, meaning none stored, makes the gap since the last
                // challenge huge, so the grace period counts as over.
                long lastChallengeTime = iapChallengeSettings.getLastChallengeTime(0);

                long now = System.currentTimeMillis();

                // Example: grace 10 min and window 60 min. If the last challenge was 30 min ago
                // and the last order 20 min ago, 20 < 60 and the order gets a FREQUENCY challenge;
                // if the last challenge was only 5 min ago, nothing is challenged.
                if (orderFrequencyGracePeriod < (now - lastChallengeTime)) {
                    
                    // A window of 0 challenges every paid order once the grace period has passed,
                    // with reason HIGH_RISK.
                    if (orderFrequencyTimeWindow == 0) {
                        // infinite time window
                        challengeType = ChallengeType.ACCOUNT;
                        challengeReason = ChallengeReason.HIGH_RISK;
                    } else if ((now - lastOrderTime) < orderFrequencyTimeWindow) {
                        // between orders is too quick
                        challengeType = ChallengeType.ACCOUNT;
                        challengeReason = ChallengeReason.FREQUENCY;
                    }
                }
            }

            // A last order time of 0, as stored for no order or an unknown type, makes now -
            // lastOrderTime larger than any nonzero window, so no FREQUENCY challenge is raised.
            result = (challengeType != ChallengeType.NONE);
        }
        
        return result;
    }
    
    private void setLastOrderTime (ProductType productType, long time) {
        // Product types other than DIGITAL and PHYSICAL are not stored.
        switch (productType) {
            case DIGITAL:
                iapChallengeSettings.setLastOrderTime(time);
                break;
                
            case PHYSICAL:
                iapChallengeSettings.setLastPhysicalOrderTime(time);
                break;
                
            default:
                break;
        }
    }
    
    private long getLastOrderTime (ProductType productType) {
        // Returns 0 for other product types and when nothing is stored.
        long lastOrderTime = 0;
        
        switch (productType) {
            case DIGITAL:
                lastOrderTime = iapChallengeSettings.getLastOrderTime(0);
                break;
                
            case PHYSICAL:
                lastOrderTime = iapChallengeSettings.getLastPhysicalOrderTime(0);
                break;
                
            default:
                break;
        }
        return lastOrderTime;
    }
    
    /**
     * PIN challenge for a purchase
     */
    private void challengeWithPIN (String itemTitle, String formattedPrice, ProductType productType)
            throws ClassNotFoundException {
        
        LOG.d("challengeWithPIN");
        
        // With device parental controls supported, the system parental-controls screen is opened
        // with request code 0; otherwise the app's own PinChallengeActivity is opened with request
        // code 1.
        if (parentalControls.isDeviceParentalControlsSupported()) {
            
            Intent intent;
            final ChallengeDialogHelper helper;
            final String dialogTitle;
            
            helper = new ChallengeDialogHelper(resourceCache, parentalControls, activity);
                
            // Both strings are format patterns filled by String.format below.
            String formatString = resourceCache.getText("ParentalControlsDialog_label_PurchaseSummary_Color")
                    .toString();
            String challengePromptString = resourceCache.getText("ParentalControlsDialog_label_ChallengePrompt")
                    .toString();

            String accountName = accountSummaryProvider.getAccountSummary()
                    .getFirstName();

            // The "coins" origin selects its own title; any other origin, including null, uses the
            // IAP title.
            if ("coins".equals(origin)) {
                dialogTitle = resourceCache.getText("ParentalControlsDialog_label_title_Coins").toString();
            } else {
                dialogTitle = resourceCache.getText("ParentalControlsDialog_label_title_IAP").toString();
            }
            
            // The pattern's arguments go in this order: item text color, item title, price text
            // color, formatted price.
            String itemDescription = String.format(formatString, helper.getItemTextColor(), itemTitle, helper.getPriceTextColor(), formattedPrice);
            String itemChallengePrompt = String.format(challengePromptString, ChallengeDialogHelper.setBold(accountName));

            intent = parentalControls.createIntentForDeviceParentalControls(dialogTitle, itemDescription,
                    itemChallengePrompt);
            
            // send the origin to parental controls
            if (origin != null) {
                intent.putExtra("origin", origin);
            }
            
            activity.startActivityForResult(intent, DEVICE_ACTIVITY_REQUEST_CODE);

        } else {
        
            // Passes productType as a serializable extra, along with the title and price, for the
            // fallback PIN screen.
            Intent intent = new Intent(activity, PinChallengeActivity.class);
            
            if (origin != null) {
                intent.putExtra("origin", origin);
            }
            intent.putExtra("itemTitle", itemTitle);
            intent.putExtra("itemPrice", formattedPrice);
            intent.putExtra("productType", productType);
            
            activity.startActivityForResult(intent, CHALLENGE_ACTIVITY_REQUEST_CODE);
        }
    }
    
    /**
     * Account password challenge for a purchase or if it the first time that the user has
     * purchased it will enable the pin request for future purchases
     */
    private void challengeWithPassword (String itemTitle, String displayPrice, ProductType productType) {
        
        LOG.d("challengeWithPassword");
        
        // Defaults to "iap" so the dialogs always receive an origin.
        final String originString = (origin!=null?origin:"iap");
        
        // Only a non-physical first order gets the first-password dialog, which receives the
        // settings object; a physical first order gets the plain password dialog with reason
        // FIRST_ORDER.
        if ((challengeReason == ChallengeReason.FIRST_ORDER) && !ProductType.PHYSICAL.equals(productType)) {
            new FirstPasswordChallengeDialog(activity, this, itemTitle, displayPrice, originString, iapChallengeSettings).show();
        } else {
            new PasswordChallengeDialog(activity, this, itemTitle, displayPrice, originString, challengeReason, productType).show();
        }
    }
    
    /**
     * Without device parental controls, the preference flag is set and success is reported at
     * once; otherwise reporting waits for the device flow to finish.
     */
    private void setRequirePassword () {
        if (parentalControls.isDeviceParentalControlsSupported()) {
            enableDeviceParentalControls();
        } else {
            prefs.setBoolean("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled", true);
            firstTimeAction = FirstTimeAction.PIN_EXISTS;
            notifyListener(true);
        }
    }
    
    private void enableDeviceParentalControls() {
        // If a parental password already exists, PIN protection is switched on by broadcast and
        // the enabled dialog is shown. If not, the password-creation activity starts with request
        // code 2 and is handled in onActivityResult.
        if (parentalControls.doesParentalPasswordExist(activity)) {
            
            firstTimeAction = FirstTimeAction.PIN_EXISTS;
            
            // enable PIN
            if (!parentalControls.isParentalPINOn(activity) || !parentalControls.isPurchaseProtected()) {
                
                Intent intent = new Intent("com.amazon.ParentalControls.IAP_TURN_ON");
                activity.sendBroadcast(intent);
            }
            
            // show dialog
            new ParentalControlsEnabledDialog(activity, this, "turnOnPC").show();
            
        } else {
            
            // create
            Bundle iapDlgData = new Bundle();
            
            // TITLE and SUMMARY go inside a Bundle under the extra "IAPDlgData" for the
            // password-creation screen.
            iapDlgData.putString("TITLE", resourceCache.getText("ParentalControlsCreationDialog_label_title")
                    .toString());
            iapDlgData.putString("SUMMARY", resourceCache.getText("ParentalControlsCreationDialog_label_subTitle")
                    .toString());

            Intent intent = new Intent("com.amazon.settings.CREATE_PARENTAL_PASSWORD");
            intent.putExtra("IAPDlgData", iapDlgData);
            
            activity.startActivityForResult(intent, PASSWORD_CREATE_ACTIVITY_REQUEST_CODE);
        }
    }
    
    @Override
    public void onDialogFinished(boolean success, boolean setRequirePassword) {
        
        // The time is recorded before branching, so a successful purchase counts as an order even
        // when the password setup that follows fails.
        recordChallengeTime(success);
        
        if (success && setRequirePassword) {
            
            // This path notifies the listener later, either from setRequirePassword or from the
            // dialog or activity it starts.
            setRequirePassword();
            
        } else {
            
            // A successful first order where the user did not choose to require a password reports
            // DONT_REQUIRE_PASSWORD; any other outcome reports NONE.
            firstTimeAction = (success && (challengeReason.equals(ChallengeReason.FIRST_ORDER))
                    ? FirstTimeAction.DONT_REQUIRE_PASSWORD
                    : FirstTimeAction.NONE);
            notifyListener(success);
        }
    }

    @Override
    public void onPCDialogFinished() {
        // Ends both enable paths ("turnOnPC" and "setPC") by reporting success.
        notifyListener(true);
    }
    
    /*
     * Asynchronous task to get the IAP risk level of the app.  If this is available the configuration
     * for that level is used for the purchase checks.
     */
    class PurchaseChallengeTask extends AsyncTask<Void, Void, String> {
        
        /**
         * Holds the purchase details until onPostExecute passes them to checkPurchase.
         */
        final ProductType productType;
        String  itemTitle;
        String  formatPrice;
        final Price price;
        final PurchaseChallengeListener listener;
        
        PurchaseChallengeTask(ProductType productType, String itemTitle, 
                String formatPrice, Price price, PurchaseChallengeListener listener) {
            this.productType = productType;
            this.itemTitle = itemTitle;
            this.formatPrice = formatPrice;
            this.price = price;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... paramVarArgs) {
            
            // The network lookup runs here on the worker thread, off the UI thread.
            String iapRiskLevel = getIapRiskLevel(appAsin, appVersion);
            LOG.d("iapRiskLevel = " + iapRiskLevel);
            return iapRiskLevel;
        }

        @Override
        protected void onPostExecute(String iapRiskLevel) {
            // load up the configuration for the app's risk level
            if (iapRiskLevel != null) {
                // Overwrites the shared config field, so a later purchase on the same instance
                // calls getLevelConfig on this level-specific configuration instead of the device
                // configuration.
                config = config.getLevelConfig(iapRiskLevel);
            }
            // onPostExecute runs on the UI thread, so checkPurchase can start activities and show
            // dialogs.
            checkPurchase(productType, price, itemTitle, formatPrice, listener);
        }
    }
}
