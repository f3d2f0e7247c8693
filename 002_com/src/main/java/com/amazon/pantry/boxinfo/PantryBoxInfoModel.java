package com.amazon.pantry.boxinfo;

import android.util.Log;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.pantry.HttpRequestCallback;
import com.amazon.pantry.util.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Singleton that keeps the latest box info JSON (boxes, fill and free shipping quantities) and
 * passes each update to weakly held callbacks. Every cart count change starts a new fetch.
 */
public final class PantryBoxInfoModel implements MShopWebViewNotification.WebCartSubscriber {

    private static final String TAG = PantryBoxInfoModel.class.getSimpleName();

    private static PantryBoxInfoModel sInstance = new PantryBoxInfoModel();

    private boolean mInitialized = false;

    private ArrayList<WeakReference<HttpRequestCallback>> mCallbacks = new ArrayList<WeakReference<HttpRequestCallback>>();

    private JSONObject mBoxInfoJson;

    private PantryBoxInfoModel() {
        MShopWebViewNotification.addWebCartSubscriber(this);
    }

    public static PantryBoxInfoModel getInstance() {
        if (sInstance == null) {
            synchronized (PantryBoxInfoModel.class) {
                if (sInstance == null) {
                    sInstance = new PantryBoxInfoModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * True once a response without error has been stored.
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Stores the box info response. A null object is ignored; a missing or unreadable "hasError"
     * counts as an error, which leaves the model uninitialized and calls onFailure.
     */
    public void setBoxInfoJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            mBoxInfoJson = jsonObject;
            boolean hasError = jsonObject.optInt(Constants.KEY_BOX_HAS_ERROR, 1) != 0;
            mInitialized = !hasError;
            notifyListeners(jsonObject, hasError);
        }
    }

    /**
     * True when a good response says the customer has at least one box.
     */
    public boolean hasBoxInfo() {
        return mInitialized && getBoxCount() > 0;
    }

    public int getBoxCount() {
        return mBoxInfoJson == null ? 0 : mBoxInfoJson.optInt(Constants.KEY_BOX_COUNT, 0);
    }

    /**
     * How full the current box is, in percent, from the "boxFill" object.
     */
    public int getPercentageFull() {
        JSONObject boxFill = mBoxInfoJson == null ? null : mBoxInfoJson.optJSONObject(Constants.KEY_BOX_FILL);
        return boxFill == null ? 0 : boxFill.optInt(Constants.KEY_BOX_FILL_PERCENT, 0);
    }

    public int getFreeShippingThresholdQuantity() {
        return getFreeShippingQuantity(Constants.KEY_THRESHOLD_QUANTITY);
    }

    public int getFreeShippingCurrentQuantity() {
        return getFreeShippingQuantity(Constants.KEY_CURRENT_QUANTITY);
    }

    private int getFreeShippingQuantity(String key) {
        JSONObject freeShipping = mBoxInfoJson == null ? null : mBoxInfoJson.optJSONObject(Constants.KEY_FREE_SHIPPING);
        return freeShipping == null ? 0 : freeShipping.optInt(key, 0);
    }

    /**
     * Adds a listener once (compared by identity); cleared references are dropped on the way.
     */
    public synchronized void addCallback(HttpRequestCallback listener) {
        Iterator<WeakReference<HttpRequestCallback>> iter = mCallbacks.iterator();
        while (iter.hasNext()) {
            HttpRequestCallback aListener = iter.next().get();
            if (aListener == null) {
                iter.remove();
            } else if (aListener == listener) {
                return;
            }
        }
        mCallbacks.add(new WeakReference<HttpRequestCallback>(listener));
    }

    /**
     * Notifies the listeners, the most recently added first, over a copy of the list.
     */
    private void notifyListeners(JSONObject jsonArgs, boolean hasError) {
        List<WeakReference<HttpRequestCallback>> listeners = new ArrayList<WeakReference<HttpRequestCallback>>(mCallbacks);
        ListIterator<WeakReference<HttpRequestCallback>> iter = listeners.listIterator(listeners.size());
        while (iter.hasPrevious()) {
            HttpRequestCallback aListener = iter.previous().get();
            if (aListener == null) {
                continue;
            }
            if (hasError) {
                aListener.onFailure(jsonArgs);
            } else {
                aListener.onSuccess(jsonArgs);
            }
        }
    }

    @Override
    public void onCartCountChanged(int cartCount) {
        Log.d(TAG, "cart count changed: " + cartCount);
        new PantryBoxInfoRequest(AndroidPlatform.getInstance().getApplicationContext()).startRequest();
    }
}
