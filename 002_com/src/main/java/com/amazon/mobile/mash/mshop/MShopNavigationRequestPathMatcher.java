/*
 * The builder collects scheme, host, path, query parameters and navigation types, and build()
 * hands them, unset ones as null, to the constructor of NavigationRequestUrlMatcher.
 */
package com.amazon.mobile.mash.mshop;

import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.Map;
import java.util.Set;

/**
 * URL matcher of the shopping app's navigation rules, made through {@link MShopNavigationRuleBuilder}.
 */
public class MShopNavigationRequestPathMatcher extends NavigationRequestUrlMatcher {

    /**
     * Package-private, so code outside this package makes a matcher only through the builder.
     */
    MShopNavigationRequestPathMatcher(String scheme, String host, String path, Map<String, String> queryParameters,
            Set<NavigationType> navigationTypes) {
        super(scheme, host, path, queryParameters, navigationTypes);
    }

    /**
     * Each setter narrows the matcher; a part that is not set matches anything.
     */
    public static class MShopNavigationRuleBuilder {
        /**
         * Each field stays null until its setter is called, and build passes that null on.
         */
        private String mScheme;
        private String mHost;
        private String mPath;
        private Map<String, String> mQueryParameters;
        private Set<NavigationType> mNavigationTypes;

        public MShopNavigationRuleBuilder setScheme(String scheme) {
            mScheme = scheme;
            return this;
        }

        public MShopNavigationRuleBuilder setHost(String host) {
            mHost = host;
            return this;
        }

        public MShopNavigationRuleBuilder setPath(String path) {
            mPath = path;
            return this;
        }

        /**
         * A value of "*" only asks for the parameter to be there.
         */
        public MShopNavigationRuleBuilder setQueryParameters(Map<String, String> queryParameters) {
            // The map is kept by reference, so changing it after this call changes what a later
            // build() receives.
            mQueryParameters = queryParameters;
            return this;
        }

        public MShopNavigationRuleBuilder setNavigationTypeSet(Set<NavigationType> navigationTypes) {
            mNavigationTypes = navigationTypes;
            return this;
        }

        /**
         * Each call makes a new matcher from the current fields, so setter calls made afterwards
         * don't change matchers already built.
         */
        public NavigationRequestUrlMatcher build() {
            return new MShopNavigationRequestPathMatcher(mScheme, mHost, mPath, mQueryParameters, mNavigationTypes);
        }
    }
}
