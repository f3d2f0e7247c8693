package com.amazon.mShop.securestorage.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.amazon.mShop.securestorage.model.AuthenticationOptions;
import com.amazon.mShop.securestorage.model.AuthenticationType;
import com.amazon.mShop.securestorage.model.FeatureInfo;
import com.amazon.mShop.securestorage.model.SecureItem;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;

/**
 * Validator class to validate the different inputs to the library API.
 */
public class Validator {

    /**
     * Validates the data provided as part of the put request.
     * @param item
     * @param <T>
     */
    public <T> void validatePutRequest(final SecureItem<T> item) {
        // Checks run in order and the first failure throws IllegalArgumentException with its
        // message. The null check comes first so the getters below cannot throw
        // NullPointerException.
        checkArgument(item != null, "SecureItem cannot be null.");
        // isNotBlank rejects null, empty and whitespace-only ids.
        checkArgument(isNotBlank(item.getId()), "Id cannot be blank.");
        checkArgument(item.getValue() != null, "Value cannot be null.");
        // Accepted range is 1 to 5184000000 inclusive. 0 is rejected and 5184000001 is rejected.
        // The L suffix is required because the bound is larger than the int range.
        checkArgument(item.getTimeToLive() > 0 &&
                item.getTimeToLive() <= 5184000000L, "TTL value should be between 0 and 5184000000");
    }

    /**
     * validate the key provided as a part of the get request.
     * @param item
     * @param <T>
     */
    public <T> void validateGetRequest(final SecureItem<T> item) {
        // A get only needs the id; the value and TTL are not checked.
        checkArgument(item != null, "SecureItem cannot be null.");
        checkArgument(isNotBlank(item.getId()), "Id cannot be blank.");
    }

    /**
     * Validate the {@link SecureStorageConfiguration}
     * @param configuration
     */
    public void validateConfiguration(final SecureStorageConfiguration configuration) {
        // The null check comes first, then feature info, authentication options and transformer in
        // that order. The message therefore names the first failing part.
        checkArgument(configuration != null, "SecureStorageConfiguration cannot be null.");
        validateFeatureInfo(configuration.getFeatureInfo());
        validateAccesibilityOptions(configuration.getAuthenticationOptions());
        checkArgument(configuration.getAttributeTransformer() != null, "AttributeTransformer cannot be null.");
    }

    /**
     * Validates the {@link FeatureInfo}
     * @param featureInfo
     */
    public void validateFeatureInfo(final FeatureInfo featureInfo) {
        checkArgument(featureInfo != null, "featureInfo cannot be null.");
        checkArgument(isNotBlank(featureInfo.getFeatureId()), "featureId cannot be blank.");
    }

    /**
     * Validates the {@link AuthenticationOptions}
     * @param authenticationOptions
     */
    public void validateAccesibilityOptions(final AuthenticationOptions authenticationOptions) {
        checkArgument(authenticationOptions != null, "AuthenticationOptions cannot be null.");
        checkArgument(authenticationOptions.getAuthenticationType() != null, "AuthenticationType cannot be null.");
        // The type is already known to be non-null here. NONE skips the duration check. Every
        // other type needs a duration of at least 1 second.
        if (!AuthenticationType.NONE.equals(authenticationOptions.getAuthenticationType())) {
            checkArgument(authenticationOptions.getAuthenticationValidityDurationSeconds() > 0,
                    "Authentication validity duration should be greater than 0.");
        }
    }
}
