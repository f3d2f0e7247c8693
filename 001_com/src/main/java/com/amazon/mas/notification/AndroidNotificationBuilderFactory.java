package com.amazon.mas.notification;

import android.content.Context;

import javax.inject.Inject;

/**
 * A factory for getting an instance of the Android Notification Builder
 *
 */
public class AndroidNotificationBuilderFactory implements
		MASNotificationBuilderFactory {

    /**
     * Built by Dagger through its inject adapter. It holds no state and returns a fresh builder
     * for each request.
     */
    @Inject
    public AndroidNotificationBuilderFactory(){}
    
    @Override
    public MASNotificationBuilder getNotificationBuilder(Context context) {
        return new AndroidNotificationBuilder(context);
    }

}
