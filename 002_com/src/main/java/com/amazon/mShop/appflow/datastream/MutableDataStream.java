/*
 * Makes LiveData's protected postValue public so holders can push new entities.
 */
package com.amazon.mShop.appflow.datastream;

import com.amazon.mShop.appflow.entity.AAPIEntity;

public abstract class MutableDataStream<T extends AAPIEntity> extends DataStream<T>{
    @Override
    public void postValue(T value) {
        // LiveData delivers posted values to observers on the main thread.
        super.postValue(value);
    }
}
