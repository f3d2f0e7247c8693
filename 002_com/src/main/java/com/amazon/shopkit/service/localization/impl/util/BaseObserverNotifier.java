package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.mShop.utils.designpattern.observer.ObserverPatternHelper;
import com.google.common.base.Preconditions;

/**
 * Notifies observers of a change from a current value to a new one.
 * @param <T> The type of the observers.
 * @param <V> The type of the values.
 */
public abstract class BaseObserverNotifier<T, V> implements ObserverPatternHelper.ObserverNotifier<T> {
    /**
     * The value before the change.
     */
    protected final V mCurrentValue;
    /**
     * The value after the change.
     */
    protected final V mNewValue;

    /**
     * @throws IllegalArgumentException If either value is null.
     */
    protected BaseObserverNotifier(V currentValue, V newValue) {
        Preconditions.checkArgument(currentValue != null, "currentValue cannot be null");
        Preconditions.checkArgument(newValue != null, "newValue cannot be null");
        mCurrentValue = currentValue;
        mNewValue = newValue;
    }
}
