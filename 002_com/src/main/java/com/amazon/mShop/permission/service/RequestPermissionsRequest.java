/*
 * Holds everything one permission request needs and is filled only through its Builder. The
 * Builder's setters write straight into a single private instance, which build() hands out.
 * Permissions are kept as an unmodifiable set in insertion order. Every other field stays null
 * until it is set, and build() checks nothing, so callers must set the activity and the callback
 * themselves.
 */
package com.amazon.mShop.permission.service;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A feature's request for Android permissions, built with {@link Builder}.
 */
public final class RequestPermissionsRequest {

    private Activity mActivity;
    private String mRequestId;
    private PermissionType mPermissionType;
    /**
     * Defaults to an empty set, so a request built without permissions returns an empty set rather
     * than null.
     */
    private Set<String> mPermissions = Collections.emptySet();
    private InterstitialConfiguration mInformationInterstitialConfiguration;
    private InterstitialConfiguration mFallbackInterstitialConfiguration;
    private RequestPermissionCallback mRequestPermissionCallback;

    /**
     * Private so that instances come only from the Builder.
     */
    private RequestPermissionsRequest() {
    }

    /**
     * @return the activity that asks
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * @return the id under which the requests of one feature are counted, or null
     */
    public String getRequestId() {
        return mRequestId;
    }

    public PermissionType getPermissionType() {
        return mPermissionType;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    /**
     * @return the interstitial that explains the permissions before Android asks, or null
     */
    public InterstitialConfiguration getInformationInterstitialConfiguration() {
        return mInformationInterstitialConfiguration;
    }

    /**
     * @return the interstitial that leads to the app's settings once Android no longer asks, or
     * null
     */
    public InterstitialConfiguration getFallbackInterstitialConfiguration() {
        return mFallbackInterstitialConfiguration;
    }

    public RequestPermissionCallback getRequestPermissionCallback() {
        return mRequestPermissionCallback;
    }

    /**
     * Builder for RequestPermissionsRequest.
     */
    public static class Builder {
        /**
         * build() returns this one object without copying it. Setters called after build()
         * therefore change the request already returned, and every build() call returns the same
         * instance.
         */
        private final RequestPermissionsRequest mRequest = new RequestPermissionsRequest();

        public Builder activity(final Activity activity) {
            mRequest.mActivity = activity;
            return this;
        }

        /**
         * May stay null, in which case MShopPermissionService counts the request under the asking
         * activity's class name.
         */
        public Builder requestId(final String requestId) {
            mRequest.mRequestId = requestId;
            return this;
        }

        /**
         * May stay null, in which case MShopPermissionService treats the request as not optional.
         */
        public Builder permissionType(final PermissionType permissionType) {
            mRequest.mPermissionType = permissionType;
            return this;
        }

        public Builder permissions(final String... permissions) {
            // Varargs go through the Collection overload, so both ways of setting permissions
            // dedupe and keep order the same way.
            return permissions(Arrays.asList(permissions));
        }

        public Builder permissions(final Collection<String> permissions) {
            // Copying into a LinkedHashSet drops duplicates but keeps first-seen order: CAMERA,
            // LOCATION, CAMERA becomes CAMERA, LOCATION. Each call replaces the earlier set
            // instead of adding to it, and the unmodifiable wrapper stops getPermissions callers
            // from changing it.
            mRequest.mPermissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
            return this;
        }

        public Builder informationInterstitialConfiguration(final InterstitialConfiguration configuration) {
            mRequest.mInformationInterstitialConfiguration = configuration;
            return this;
        }

        public Builder fallbackInterstitialConfiguration(final InterstitialConfiguration configuration) {
            mRequest.mFallbackInterstitialConfiguration = configuration;
            return this;
        }

        public Builder requestPermissionCallback(final RequestPermissionCallback callback) {
            mRequest.mRequestPermissionCallback = callback;
            return this;
        }

        public RequestPermissionsRequest build() {
            return mRequest;
        }
    }
}
