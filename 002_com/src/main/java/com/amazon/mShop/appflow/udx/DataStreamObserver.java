/*
 * Bridges one data stream to React Native JavaScript. Once started, each value the stream delivers
 * is stored, and a "streamUpdated" event carrying the serialized subscription (not the value) is
 * emitted. JavaScript can then fetch the stored value through getData. Adding and removing the
 * observer are run through the context's UI queue thread, while getData reads the field on
 * whichever thread calls it.
 */
package com.amazon.mShop.appflow.udx;

import android.arch.lifecycle.Observer;

import com.amazon.mShop.appflow.datastream.DataStream;
import com.amazon.mShop.appflow.entity.AAPIEntity;
import com.amazon.mShop.appflow.udx.subscription.Subscription;
import com.amazon.mShop.appflow.udx.subscription.SubscriptionParser;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class DataStreamObserver<T extends AAPIEntity> {
    private final ReactApplicationContext reactContext;
    private final DataStream<T> datastream;
    /**
     * Null until the stream first delivers a value, and it keeps the last delivered value after
     * stopObserving.
     */
    private T data;
    /**
     * One instance is created per wrapper, so removeObserver in stopObserving is given the same
     * object that observeForever registered.
     */
    final Observer<T> observer;

    public DataStreamObserver(
            DataStream<T> datastream,
            Subscription subscription,
            ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        this.datastream = datastream;
        this.observer = data -> {
            this.data = data;
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("streamUpdated", SubscriptionParser.serialize(subscription));
        };
    }

    public void startObserving() {
        reactContext.runOnUiQueueThread(() -> {
            datastream.observeForever(observer);
        });
    }

    public void stopObserving() {
        reactContext.runOnUiQueueThread(() -> {
            datastream.removeObserver(observer);
        });
    }

    public T getData() {
        return data;
    }
}
