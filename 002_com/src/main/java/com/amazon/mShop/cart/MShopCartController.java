/*
 * Fetches the shopper's cart item count in the background and reports it to a caller-supplied
 * callback on the UI thread. Each updateCartCount call queues a CartCountTask on the serial
 * executor. The task builds a CartRequest from session cookies, device and app details, the
 * current marketplace and resource flags, then asks the shared client for the count. A thrown
 * exception is kept on the task and turned into a null result. onPostExecute then chooses success
 * or failure, and for exceptions only it logs and records a metric before notifying the callback.
 */
package com.amazon.mShop.cart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.cart.AAPICartClient;
import com.amazon.cart.CartException;
import com.amazon.cart.CartRequest;
import com.amazon.cart.CartResponse;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * Controller for cart count access
 *
 * (Calls Amazon API AAPI cart service)
 */
public class MShopCartController {
    private static final String TAG = MShopCartController.class.getSimpleName();

    /**
     * One client instance is shared by every task this controller starts.
     */
    private final AAPICartClient mAAPIClient = new AAPICartClient();


    @Inject
    public MShopCartController() {
    }

    /**
     * Convenience form with no cart store identifier; the null is passed straight into the request
     * builder.
     */
    public void updateCartCount(CartCallback callback, Context context) {
        updateCartCount(callback, context, null);
    }

    public void updateCartCount(CartCallback callback, Context context, String cartStoreIdentifier) {
        // SERIAL_EXECUTOR runs queued tasks one after another in submission order, so overlapping
        // calls never fetch concurrently and their callbacks arrive in the order requested.
        new CartCountTask(callback, context, cartStoreIdentifier).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * One-shot task per request; it holds the callback and context until onPostExecute runs.
     */
    private class CartCountTask extends AsyncTask<Void, Void, CartResponse> {
        private CartCallback mCallback;
        private Context mContext;
        private String mCartStoreIdentifier;
        /**
         * Set only inside doInBackground when building the request or fetching throws; read back
         * on the UI thread in onPostExecute to tell an exception apart from an error response.
         */
        private Exception exception;

        public CartCountTask(CartCallback callback, Context context, String cartStoreIdentifier) {
            mCallback = callback;
            mContext = context;
            mCartStoreIdentifier = cartStoreIdentifier;
        }

        @Override
        protected CartResponse doInBackground(Void... params) {
            // Looked up once because both the marketplace id and the locale come from it.
            final Localization localization = ShopKitProvider.getService(Localization.class);
            // Catching Exception covers failures from every service lookup and builder call as
            // well as from the fetch itself.
            try {
                CartRequest request = CartRequest.Builder
                        .instance()
                        .context(mContext)
                        .serviceUrl(getAmazonAPIServiceUrl())
                        .sessionId(CookieBridge.getCurrentSessionId())
                        .deviceId(ShopKitProvider.getService(DeviceInformation.class).getDeviceId())
                        .ubid(CookieBridge.getUbidCookie(mContext))
                        .versionStr(ShopKitProvider.getService(ApplicationInformation.class).getVersionName())
                        .marketplaceId(localization.getCurrentMarketplace().getObfuscatedId())
                        .locale(localization.getCurrentMarketplace().getPrimaryLocale())
                        .includeFresh(mContext.getResources().getBoolean(R.bool.include_fresh_in_cart))
                        .cartStoreIdentifier(mCartStoreIdentifier)
                        .includeLuxury(shouldIncludeLuxury())
                        .build();
                return mAAPIClient.fetchCartCount(request);
            } catch (Exception e) {
                exception = e;
                // A null result is the signal onPostExecute uses for the exception path.
                return null;
            }
        }

        @Override
        protected void onPostExecute(CartResponse response) {
            // check if there was an error or exception
            if (response == null || response.getErrors() != null || response.getCartCount() < 0) {

                // Failure covers three cases: no response because an exception was thrown, a
                // response carrying errors, or a negative count. Only the first has an exception
                // to log; the other two reach onFailure without logging.
                if (exception != null) {
                    Log.e(TAG, "Call to Amazon API Cart Count resulted in an exception " + exception);
                    recordErrorMetricEvent(exception);
                }

                // The callback receives the response as it is, so onFailure must cope with null
                // when an exception occurred.
                mCallback.onFailure(response);
                return;
            }

            mCallback.onSuccess(response);
        }

        /**
         * Picks event and counter identifiers by exception kind, then records through one of two
         * metrics services chosen by an experiment treatment. For example, an
         * IllegalStateException is not a CartException, so it is labelled "IllegalStateException"
         * and uses the unchecked identifiers.
         */
        private void recordErrorMetricEvent(Exception exception) {
            String exceptionType;
            String eventId;
            String exceptionCounterId;

            // CartException supplies its own type string; any other exception is labelled by its
            // simple class name.
            if (exception instanceof CartException) {
                exceptionType = ((CartException) exception).getExceptionType();
                eventId = "AAPICartCountCheckedException";
                exceptionCounterId = "pypg/2/03330400";
            } else {
                exceptionType = exception.getClass().getSimpleName();
                eventId = "AAPICartCountUncheckedException";
                exceptionCounterId = "kyp0/2/03330400";
            }

            WeblabService service = ShopKitProvider.getService(WeblabService.class);
            // Only treatment T2 sends the event through MinervaWrapperService; any other
            // treatment, including the default C, goes through MetricsDcmWrapper with the
            // exception type as the counter name.
            if ("T2".equals(service.getTreatmentAndCacheForAppStartWithTrigger("MSHOP_PHONELIB_MINERVA_MIGRATION_652103", "C"))) {
                MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
                MinervaWrapperMetricEvent event = minervaService.createMetricEvent("0zt0re1h", exceptionCounterId);
                event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                // Here the exception type becomes a string field with a count of one, whereas the
                // other path uses it as the counter name itself.
                event.addString("exception", exceptionType);
                event.addLong("count", 1);
                minervaService.recordMetricEvent(event);
            } else {
                MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(eventId);
                event.incrementCounter(exceptionType, 1.0);
                MetricsDcmWrapper.getInstance().logMetricEvent(event);
            }
        }

        /**
         * Determines if Luxury Stores items are included in cart count call.
         * @return A Boolean value indicating whether the Luxury Stores count needs to be included.
         */
        private boolean shouldIncludeLuxury(){
            return mContext.getResources().getBoolean(R.bool.include_luxury_in_cart);
        }
    }

    /**
     * Implemented by callers; both methods are invoked on the UI thread from onPostExecute.
     */
    public interface CartCallback {
        void onSuccess(CartResponse response);
        void onFailure(CartResponse response);
    }

    /**
     * Resolved on each request through MarketplaceResources, so the URL reflects the resources
     * current when the task runs.
     */
    private String getAmazonAPIServiceUrl() {
        MarketplaceResources resources = ShopKitProvider.getService(MarketplaceResources.class);
        return resources.getString("com.amazon.mShop.android.lib:string/config_AmazonApiURL");
    }
}
