/*
 * Holds a feature identifier; instances come from the Lombok builder and compare by value.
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
public class FeatureInfo {
    private String featureId;
}
