/*
 * Routes add-to-cart actions from search results to one of two backends, chosen by store name. The
 * ALM path logs a ref marker and hands tracking data to AlmUtils. The Pantry path starts a request
 * and parses its JSON reply. The two shorter addToCart overloads fill a missing refTag and brandId
 * with null and pass everything to the full overload. Pantry replies come back through an inner
 * listener that moves to the Activity's UI thread before updating the cart count, showing the
 * shared success toast and calling the search callback. Fresh cart state updates go straight to
 * FreshUtils.
 */
package com.amazon.mShop.search;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.amazon.mShop.alm.AlmUtils;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.pantry.PantryATCResponseJsonKey;
import com.amazon.mShop.pantry.PantryAddToCartCallBack;
import com.amazon.mShop.pantry.PantryCartController;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.retailsearch.android.ui.buttons.AddToCartState;
import com.amazon.retailsearch.android.ui.results.ProductViewFeatureName;
import com.amazon.retailsearch.android.ui.results.views.PantryURLModel;
import com.amazon.retailsearch.interaction.AddToCartInteractionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements {@link AddToCartInteractionListener} to add items from the Search UI to the Shopping Cart.
 */
public class SearchCartListener implements AddToCartInteractionListener {
    /**
     * Gates the verbose argument dump in the full addToCart.
     */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    private static final String TAG = SearchCartListener.class.getSimpleName();
    /**
     * The Activity runs Pantry results on its UI thread and is the context passed to AlmUtils and
     * PantryUtils.
     */
    private final Activity context;
    /**
     * Created once per listener with the application context, so repeated Pantry successes reuse
     * one Toast object instead of building a new one each time.
     */
    private Toast toast = Toast.makeText(AndroidPlatform.getInstance().getApplicationContext(), R.string.rs_add_to_cart_success, Toast.LENGTH_SHORT);

    public SearchCartListener(final Activity context) {
        this.context = context;
    }

    @Override
    public void addToCart(final String asin,
                          final String offerId,
                          final String merchantId,
                          final String qid,
                          final String sr,
                          final int quantity,
                          final String couponId,
                          final String couponMessage,
                          final String storeName,
                          final SearchCartCallback searchCartCallback) {
        addToCart(asin, offerId, merchantId, qid, null, sr, quantity, couponId, couponMessage, storeName, searchCartCallback);
    }

    @Override
    public void addToCart(final String asin,
                          final String offerId,
                          final String merchantId,
                          final String qid,
                          final String refTag,
                          final String sr,
                          final int quantity,
                          final String couponId,
                          final String couponMessage,
                          final String storeName,
                          final SearchCartCallback searchCartCallback) {
        addToCart(asin, offerId, merchantId, qid, refTag, sr, quantity, couponId, couponMessage, storeName, searchCartCallback, null);
    }

    /**
     * ALM store aliases are checked before pantry. A storeName that matches neither sends no
     * request and never calls searchCartCallback, so a caller waiting on it gets no answer.
     * couponId and couponMessage reach only the Pantry path, while merchantId, qid, refTag, sr and
     * brandId reach only ALM.
     */
    public void addToCart(final String asin,
                          final String offerId,
                          final String merchantId,
                          final String qid,
                          final String refTag,
                          final String sr,
                          final int quantity,
                          final String couponId,
                          final String couponMessage,
                          final String storeName,
                          final SearchCartCallback searchCartCallback,
                          final String brandId) {

        if (DEBUG) {
            Log.v(TAG, "Search calling addToCart, asin=" + asin + ", offerId=" + offerId
                    + ", merchantId=" + merchantId + ", qid=" + qid + ", refTag=" + refTag + ", sr=" + sr
                    + ", quantity=" + quantity + ", storeName=" + storeName + ", brandId=" + brandId);
        }

        if (AlmUtils.ALM_BRANDS_SEARCH_ALIAS_LIST.contains(storeName)) {
            addToCartAlm(asin, offerId, merchantId, refTag, sr, qid, quantity, searchCartCallback, brandId);
        } else if ("pantry".equalsIgnoreCase(storeName)) {
            addToCartPantry(asin, offerId, quantity, couponId, couponMessage, searchCartCallback);
        }
    }

    private void addToCartAlm(final String asin,
                              final String offerId,
                              final String merchantId,
                              @Nullable String refTag,
                              @Nullable String sr,
                              final String qid,
                              final int quantity,
                              final SearchCartCallback searchCartCallback,
                              @Nullable final String brandId) {

        // Turning null and empty into "" keeps the replace call below from failing on null, and
        // puts "" rather than null into the tracking map.
        if (TextUtils.isEmpty(sr)) {
            sr = "";
        }

        // An explicit refTag wins even when it is empty. Otherwise the marker is built from sr: sr
        // "3-1" gives "afx_search_atfc_i_3_1", and an empty sr gives "afx_search_atfc_i_".
        final String refMarker;
        if (refTag != null) {
            refMarker = refTag;
        } else {
            refMarker = "afx_search_atfc_i_" + sr.replace("-", "_");
        }
        // The marker is logged before the cart call, so it is recorded whether or not the add
        // later succeeds.
        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker, null);

        // These four entries travel with the ALM request. qid is never checked, so it may be null
        // here.
        final Map<String, String> trackingInfo = new HashMap<>();
        trackingInfo.put("qid", qid);
        trackingInfo.put("sr", sr);
        trackingInfo.put("page-action", "AddToCart");
        trackingInfo.put("reftag", refMarker);

        AlmUtils.callAddToCart(context, asin, offerId, merchantId, quantity, trackingInfo, searchCartCallback, brandId);

    }

    private void addToCartPantry(String asin, String offerId, int quantity, String couponId, String couponMessage, final SearchCartCallback searchCartCallback) {
        Log.d(TAG, "invoking 'add to cart' for Pantry, ATC handler impl");
        PantryUtils.startAddToCartRequest(context, asin, offerId, quantity, couponId, couponMessage, new PantryAddToCartHandlerResponseListener(searchCartCallback));
    }

    /**
     * Adapts Pantry's callback to the search callback. It is an inner class because it needs the
     * outer Activity and the shared toast.
     */
    public class PantryAddToCartHandlerResponseListener implements PantryAddToCartCallBack {
        private final SearchCartCallback mSearchCartCallback;

        public PantryAddToCartHandlerResponseListener(SearchCartCallback searchCartCallback) {
            mSearchCartCallback = searchCartCallback;
        }

        /**
         * Errors are forwarded without the exception. onErrorCase handles the thread switch and a
         * null callback.
         */
        @Override
        public void onError(final Exception e) {
            onErrorCase(mSearchCartCallback);
        }

        @Override
        public void onSuccess(final JSONObject jsonObj) {
            // Everything below, JSON parsing included, runs on the UI thread, because the toast
            // and the callback touch UI.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both start empty, so the callback always gets non-null collections even when
                    // parsing fails.
                    Map<ProductViewFeatureName, String> featureMessageMap = new HashMap<>();
                    List<PantryURLModel> upsellRecommendationsList = new ArrayList<>();
                    try {
                        // cartCount is required. If it is missing or not numeric, getInt throws
                        // and the catch below skips promo and upsell parsing, yet the toast and
                        // success callback still run with empty results.
                        int cartCount = jsonObj.getInt("cartCount");
                        PantryCartController.getInstance().notifyCartReceived(cartCount);

                        if (jsonObj.has(PantryATCResponseJsonKey.PROMO_MESSAGE.getResponseKeyName())) {
                            String promoMessage = jsonObj.getString(PantryATCResponseJsonKey.PROMO_MESSAGE.getResponseKeyName());
                            featureMessageMap.put(PantryATCResponseJsonKey.PROMO_MESSAGE.getFeatureName(), promoMessage);
                        }

                        if (jsonObj.has(PantryATCResponseJsonKey.INLINE_UPSELL_RECOMMENDATIONS.getResponseKeyName())) {
                            JSONArray upsellRecommendations = jsonObj.getJSONArray(PantryATCResponseJsonKey.INLINE_UPSELL_RECOMMENDATIONS.getResponseKeyName());
                            // The list is assigned only after the whole array parses. A bad entry
                            // therefore leaves it empty, while a promo message already stored is
                            // still delivered.
                            upsellRecommendationsList = parsePantryInlineUpsellResponse(upsellRecommendations);
                        }

                    } catch (JSONException je) {
                        Log.d(TAG, "parse json object error : " + je.toString());
                    }
                    // The toast shows for every successful response, even after a parse error, and
                    // always before the callback runs.
                    showAddToCartSuccessMsg();
                    if (mSearchCartCallback != null) {
                        mSearchCartCallback.success(featureMessageMap, upsellRecommendationsList);
                    }
                }
            });
        }
    }

    private void showAddToCartSuccessMsg() {
        // Gravity and text are reset on each show, so the shared toast always appears centred with
        // the success string.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(R.string.rs_add_to_cart_success);
        toast.show();
    }

    /**
     * With a null callback nothing is posted at all; otherwise error() runs on the Activity's UI
     * thread.
     */
    private void onErrorCase(final SearchCartCallback searchCartCallback) {
        if (searchCartCallback != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchCartCallback.error();
                }
            });
        }
    }

    @Override
    public void updateQuantity(String itemId, String offerId, String qid, String sr, int quantity, SearchCartCallback callback) {
    }

    @Override
    public void updateCartState(String asin, String merchantId, String offerId, AddToCartState cartState) {
        // The Fresh quantity lookup is delegated unchanged, and offerId is not passed on.
        FreshUtils.makeAsyncRequestForAsinQuantity(asin, merchantId, cartState);
    }

    /**
     * Builds one PantryURLModel per array element, in order. Each element needs both the "URL" and
     * "textToShow" string keys; a missing one throws JSONException and discards the whole list. An
     * empty array yields an empty list.
     */
    private List<PantryURLModel> parsePantryInlineUpsellResponse(JSONArray upsellRecommendations) throws JSONException {
        List<PantryURLModel> upsellRecommendationsList = new ArrayList<>();
        for (int i = 0; i < upsellRecommendations.length(); i++) {
            PantryURLModel urlModel = new PantryURLModel();
            String url = upsellRecommendations.getJSONObject(i).getString("URL");
            String textToShow = upsellRecommendations.getJSONObject(i).getString("textToShow");
            urlModel.setUrl(url);
            urlModel.setTextToShow(textToShow);
            upsellRecommendationsList.add(urlModel);
        }

        return upsellRecommendationsList;
    }

}
