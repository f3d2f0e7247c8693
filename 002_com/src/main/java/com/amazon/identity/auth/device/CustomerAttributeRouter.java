/*
 * Routes each attribute call to one of two stores, each created on first use and reused
 * afterwards. Every method looks the key up in AttributeKeyMapping. When AttributeKeyUtil reports
 * the result as mapped, the call goes to MappedAttributeStore with attrib.getKey() in place of the
 * caller's key. Otherwise it goes to PlainAttributeStore with the key unchanged. Both stores are
 * built from the device context given to the constructor.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

public class CustomerAttributeRouter implements CustomerAttributeHandler {
    private final DeviceContextHelper deviceContext;
    /**
     * Null until getPlainStore first runs; read only through that getter.
     */
    private CustomerAttributeHandler plainStore;
    /**
     * Null until getMappedStore first runs; read only through that getter.
     */
    private CustomerAttributeHandler mappedStore;

    public CustomerAttributeRouter(final DeviceContextHelper deviceContext) {
        this.deviceContext = deviceContext;
        this.plainStore = null;
        this.mappedStore = null;
    }

    /**
     * options and flags here correspond to the interface's extras and options, and both are
     * forwarded unchanged along with the callback and request params.
     */
    @Override
    public MAPFuture<Bundle> getAttribute(final String appCookie, final String tokenKey, final Callback callback,
            final Bundle options, final EnumSet<CustomerAttributeStore.GetAttributeOptions> flags,
            final RequestParams requestParams) {
        final MAPFuture<Bundle> returnObject;

        final AttributeKey attrib = AttributeKeyMapping.lookup(tokenKey);

        // The same lookup-and-branch decides the store in peekAttribute and setAttribute, so a
        // given key always reaches the same store across get, peek and set.
        if (AttributeKeyUtil.isMapped(attrib)) {
            returnObject = getMappedStore().getAttribute(appCookie, attrib.getKey(), callback, options, flags, requestParams);
        } else {
            returnObject = getPlainStore().getAttribute(appCookie, tokenKey, callback, options, flags, requestParams);
        }

        return returnObject;
    }

    @Override
    public Bundle peekAttribute(final String appCookie, final String tokenKey) {
        final Bundle returnObject;

        final AttributeKey attrib = AttributeKeyMapping.lookup(tokenKey);

        if (AttributeKeyUtil.isMapped(attrib)) {
            returnObject = getMappedStore().peekAttribute(appCookie, attrib.getKey());
        } else {
            returnObject = getPlainStore().peekAttribute(appCookie, tokenKey);
        }

        return returnObject;
    }

    @Override
    public MAPFuture<Bundle> setAttribute(final String appCookie, final String tokenKey, final String tokenValue,
            final Callback callback) {
        final MAPFuture<Bundle> returnObject;

        final AttributeKey attrib = AttributeKeyMapping.lookup(tokenKey);

        if (AttributeKeyUtil.isMapped(attrib)) {
            // Only the key is translated; tokenValue and callback reach the mapped store as given.
            returnObject = getMappedStore().setAttribute(appCookie, attrib.getKey(), tokenValue, callback);
        } else {
            returnObject = getPlainStore().setAttribute(appCookie, tokenKey, tokenValue, callback);
        }

        return returnObject;
    }

    // ------------------ GETTERS -------------------- //

    private CustomerAttributeHandler getPlainStore() {
        // Creates the store on the first call; later calls return the same instance.
        if (null == this.plainStore) {
            this.plainStore = new PlainAttributeStore(deviceContext);
        }
        return this.plainStore;
    }

    private CustomerAttributeHandler getMappedStore() {
        if (null == this.mappedStore) {
            this.mappedStore = new MappedAttributeStore(deviceContext, (byte) 0);
        }
        return this.mappedStore;
    }
}
