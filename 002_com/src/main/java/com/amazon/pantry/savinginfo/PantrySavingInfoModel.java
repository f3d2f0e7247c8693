package com.amazon.pantry.savinginfo;

import android.util.Log;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.pantry.HttpRequestCallback;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that keeps the latest saving info JSON and passes each update to weakly held
 * callbacks. Every cart count change starts a new fetch.
 */
public final class PantrySavingInfoModel implements MShopWebViewNotification.WebCartSubscriber {

    private static final String TAG = PantrySavingInfoModel.class.getSimpleName();

    /**
     * Created when the class loads. getInstance only builds another instance after clear() has set
     * this back to null.
     */
    private static PantrySavingInfoModel sInstance = new PantrySavingInfoModel();

    private boolean mInitialized = false;

    /**
     * The callbacks are weak references, so registering does not keep a listener reachable through
     * the singleton. Cleared references are removed during addCallback and removeCallback.
     */
    private ArrayList<WeakReference<HttpRequestCallback>> mCallbacks = new ArrayList<WeakReference<HttpRequestCallback>>();

    private JSONObject mSavingInfoJson;

    private PantrySavingInfoModel() {
        // Every new instance, including one built after clear(), subscribes to cart count changes.
        MShopWebViewNotification.addWebCartSubscriber(this);
    }

    /**
     * Get the instance of the singleton
     *
     * @return the instance of the singleton.
     */
    public static PantrySavingInfoModel getInstance() {
        if (sInstance == null) {
            synchronized (PantrySavingInfoModel.class) {
                if (sInstance == null) {
                    sInstance = new PantrySavingInfoModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * True if the model is initialized.
     *
     * @return true if the model is initialized.
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    private void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    /**
     * Set pantry saving info json
     *
     * @param jsonObject - pantry saving info json
     */
    public void setSavingInfoJson(JSONObject jsonObject) {
        boolean hasError = true;
        // A null object is ignored. The stored JSON, the initialized flag and the listeners are
        // left as they were.
        if (jsonObject != null) {
            // The object is stored even when it reports an error, so the getters read it whatever
            // the initialized flag says.
            mSavingInfoJson = jsonObject;

            try{
                if (jsonObject.getInt("hasError") != 0) {
                    hasError = true;
                } else {
                    hasError = false;
                }
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
            }
            // a missing or unreadable "hasError" field counts as an error
            setInitialized(!hasError);
            notifyListeners(jsonObject, hasError);
        }
    }

    public JSONObject getJsonInfo() {
        return mSavingInfoJson;
    }

    /**
     * parse saving info json for pantry total saving amount using the app's current locale
     * @return the formatted saving amount, "0.00" if it is missing or cannot be parsed
     */
    public String getSavedAmount() {
        return getSavedAmount(AppLocale.getInstance().getCurrentLocale());
    }

    public String getSavedAmount(Locale locale) {
        String formattedSavingAmount = "0.00";
        // isNull is true both for a missing key and for a JSON null, so either case returns
        // "0.00".
        if (mSavingInfoJson != null && !mSavingInfoJson.isNull("savedamount")) {
            try {
                // get pantry total saved amount from json
                String savedAmount = mSavingInfoJson.getString("savedamount");
                Log.d(TAG, "Pantry Total Saving Amount: " + savedAmount);

                // format the amount for the given locale with at least two fraction digits
                NumberFormat nf = NumberFormat.getInstance(locale);
                // The string is parsed with the same locale's separators that are used for output.
                // For example, with Locale.US, "1234.5" becomes "1,234.50".
                double saving = nf.parse(savedAmount).doubleValue();
                nf.setMinimumFractionDigits(2);
                formattedSavingAmount = nf.format(saving);
            } catch (JSONException | NullPointerException | ParseException e) {
                // ParseException is thrown when the string does not start with a number. The
                // default "0.00" is returned then.
                Log.d(TAG, "parse json for pantry total saving amount with exception: " + e.toString());
            }
        }
        return formattedSavingAmount;
    }


    public String getSavedAmountCurrency() {
        String currency = "";
        if (mSavingInfoJson != null && !mSavingInfoJson.isNull("currency")) {
            try {
                // get pantry total saving currency from json
                currency = mSavingInfoJson.getString("currency");
            } catch (JSONException e) {
                Log.d(TAG, "parse json for pantry total saving currency with exception: " + e.toString());
            }
        }
        return currency;
    }

    /**
     * Add a listener so it will be notified of any saving info updates
     *
     * @param listener listener to add
     */
    public void addCallback(HttpRequestCallback listener) {
        // Listeners are compared by identity, so the same object is registered only once. The loop
        // stops at the first match, so cleared references after it stay in the list until a later
        // call.
        boolean added = false;
        Iterator<WeakReference<HttpRequestCallback>> iter = mCallbacks.iterator();
        while (iter.hasNext()) {
            WeakReference<HttpRequestCallback> aListener = iter.next();
            if (aListener.get() == null) {
                iter.remove();
                continue;
            }
            if (aListener.get() == listener) {
                added = true;
                break;
            }
        }
        if (!added) {
            mCallbacks.add(new WeakReference<HttpRequestCallback>(listener));
        }
    }

    /**
     * Removes listener from the listener array.
     *
     * @param listener HttpRequestCallback to be removed from registered listeners
     */
    public synchronized void removeCallback(HttpRequestCallback listener) {
        Iterator<WeakReference<HttpRequestCallback>> iter = mCallbacks.iterator();
        while (iter.hasNext()) {
            WeakReference<HttpRequestCallback> aCallback = iter.next();
            if (aCallback.get() == null || aCallback.get() == listener) {
                iter.remove();
            }
        }
    }

    /**
     * Clears the listeners saved. This allows the singleton to be used by different activities.
     */
    public void clear() {
        // This also drops the singleton. The next getInstance builds a fresh model, while callers
        // holding the old reference keep the old object.
        mCallbacks.clear();
        mSavingInfoJson = null;
        MShopWebViewNotification.removeWebCartSubscriber(this);
        sInstance = null;
    }

    /**
     * Notify the listeners of any data model updates.
     *
     * @param jsonArgs JSON object to pass to the listener
     * @param hasError true to call onFailure instead of onSuccess
     */
    public void notifyListeners(JSONObject jsonArgs, boolean hasError) {
        // The loop walks a copy, so a listener can add or remove callbacks inside onSuccess or
        // onFailure without a ConcurrentModificationException.
        List<WeakReference<HttpRequestCallback>> tempListListeners = new ArrayList<WeakReference<HttpRequestCallback>>(mCallbacks);
        // Starting at the list size makes previous() return the last element first, so the most
        // recently added listener is called first.
        ListIterator<WeakReference<HttpRequestCallback>> iter = tempListListeners.listIterator(mCallbacks.size());
        while (iter.hasPrevious()) {
            WeakReference<HttpRequestCallback> aListener = iter.previous();

            // listener removed right after collection of weak refs
            if (aListener.get() != null) {
                if (hasError == false) {
                    aListener.get().onSuccess(jsonArgs);
                } else {
                    aListener.get().onFailure(jsonArgs);
                }
            }
        }
    }

    /**
     * Start the request that will grab the saving info stats from pantry.
     */
    private void startRequest() {
        PantrySavingInfoRequest savingInfoRequest = new PantrySavingInfoRequest(AndroidPlatform.getInstance().getApplicationContext());
        savingInfoRequest.startRequest();
    }

    @Override
    public void onCartCountChanged(int cartCount) {
        // A fetch starts on every change, whatever the count is.
        startRequest();
    }
}
