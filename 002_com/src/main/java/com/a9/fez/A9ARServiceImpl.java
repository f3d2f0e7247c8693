/*
 * Launches the AR view for a result by passing the caller's activity and intent to the platform
 * navigation service, along with a fragment generator built from the intent's extras and this
 * class as the navigation origin.
 */
package com.a9.fez;

import android.app.Activity;
import android.content.Intent;

import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.mshoplib.api.A9ARService;

public class A9ARServiceImpl implements A9ARService {
    private static String TAG = A9ARServiceImpl.class.getSimpleName();
    private static final java.lang.Class clazz = A9ARServiceImpl.class;

    @Override
    public void startA9ARFragmentForResult(Activity input, Intent intent, int replyRequestCode) {
        NavigationService service = ShopKitProvider.getService(NavigationService.class);

        ARViewFragmentGenerator generator = new ARViewFragmentGenerator(intent.getExtras());
        // When no navigation service is registered, the method returns without navigating and
        // without telling the caller.
        if (service != null) {
            service.navigateForResult(
                    input,
                    intent,
                    replyRequestCode,
                    generator,
                    new NavigationOrigin(clazz),
                    new int[0]);
        }
    }
}
