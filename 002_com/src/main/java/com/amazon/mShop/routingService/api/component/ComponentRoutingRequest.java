package com.amazon.mShop.routingService.api.component;

import android.content.Context;
import android.os.Bundle;

import com.amazon.mShop.routingService.api.ComponentRoutingService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to construct a request to the {@link ComponentRoutingService}
 */
public class ComponentRoutingRequest {

    private final Context mContext;
    private final Bundle mBundle;
    private final String mUriKey;
    private final String mActionName;
    private final Map<String, Object> mObjects;

    /**
     * Only the Builder creates requests. Its Bundle and map are stored here without copying, so
     * later withBoolean calls on the same Builder also change requests it already built.
     */
    private ComponentRoutingRequest(final String uriKey, final Context context, final Bundle bundle,
                                    final String actionName, final Map<String, Object> objects) {
        mContext = context;
        mBundle = bundle;
        mUriKey = uriKey;
        mActionName = actionName;
        mObjects = objects;
    }

    /**
     * Returns the context for the current component routing request.
     *
     * @return the Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Bundle.getBoolean returns false for a key that was never set, so an absent key reads the
     * same as an explicit false.
     */
    public boolean getBoolean(final String key) {
        return mBundle.getBoolean(key);
    }

    /**
     * Returns the uri key for the current component routing request.
     * @return the uri key
     */
    public String getUriKey() {
        return mUriKey;
    }

    /**
     * Executes a component route by looking up the {@link ComponentRoutingService} and calling route with this request
     * @return the result of route
     */
    public ComponentRoutingResult route() {
        // The service is looked up on every call rather than being held by the request.
        final ComponentRoutingService componentRoutingService = ShopKitProvider.getService(ComponentRoutingService.class);
        return componentRoutingService.route(this);
    }

    /**
     * Create a new {@link Builder} for a {@link ComponentRoutingRequest}
     *
     * @param uriKey the type of Key for this request
     * @return the builder for the request
     */
    public static Builder builder(final String uriKey) {
        return new ComponentRoutingRequest.Builder(uriKey);
    }

    /**
     * Use this builder to construct a {@link ComponentRoutingRequest}.
     *
     */
    public final static class Builder {

        /**
         * Context of the current request
         */
        private Context mContext;

        /**
         * The key for this component routing request
         */
        private final String mUriKey;

        /**
         * The name of the action to be taken for the components in this component routing request
         */
        private String mActionName;

        /**
         * A bundle of values relevant to this component routing request
         */
        private final Bundle mBundle;

        /**
         * Additional object params relevant for this component routing request
         */
        private final Map<String, Object> mObjects;

        public Builder(final String uriKey) {
            mUriKey = uriKey;
            mBundle = new Bundle();
            mObjects = new HashMap<String, Object>();
        }

        /**
         * Context is optional; if this is never called, getContext on the built request returns
         * null.
         */
        public Builder withContext(final Context context) {
            mContext = context;
            return this;
        }

        /**
         * putBoolean takes a primitive, so a null value is unboxed and throws
         * NullPointerException.
         */
        public Builder withBoolean(final String key, final Boolean value) {
            mBundle.putBoolean(key, value);
            return this;
        }

        public ComponentRoutingRequest build() {
            return new ComponentRoutingRequest(mUriKey, mContext, mBundle, mActionName, mObjects);
        }
    }
}
