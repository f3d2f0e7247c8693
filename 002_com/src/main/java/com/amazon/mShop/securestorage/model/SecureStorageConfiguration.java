/*
 * Bundles an attribute transformer, feature info and authentication options into one builder-made
 * value; any field left unset on the builder stays null.
 */
package com.amazon.mShop.securestorage.model;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
public class SecureStorageConfiguration {
    private AttributeTransformer attributeTransformer;
    private FeatureInfo featureInfo;
    private AuthenticationOptions authenticationOptions;
}
