package com.amazon.mShop.securestorage.model;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * An item of a feature's secure storage: its id, its value and how long it stays valid after it
 * is last used (milliseconds).
 *
 * @param <T> the type of the value
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class SecureItem<T> {
    private String id;
    private long timeToLive;
    private T value;
}
