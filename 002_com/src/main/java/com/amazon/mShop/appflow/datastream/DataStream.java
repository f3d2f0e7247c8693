package com.amazon.mShop.appflow.datastream;

import android.arch.lifecycle.LiveData;

import com.amazon.mShop.appflow.entity.AAPIEntity;

/**
 * This class wraps AAPIEntity and hide the details of android architecture component.
 * DataStream will provide the latest entity when subscriber is in the active state(STARTED, RESUMED)
 */
public abstract class DataStream<T extends AAPIEntity> extends LiveData<T> {
}
