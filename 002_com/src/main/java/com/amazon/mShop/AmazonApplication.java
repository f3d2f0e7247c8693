package com.amazon.mShop;

import android.app.Application;
import android.content.Context;

import com.amazon.mShop.appStart.AmazonAppOnCreateStageOrchestrator;
import com.amazon.mShop.localization.ApplicationLocalizationSwitchListener;
import com.amazon.mShop.partner.ActivityLifecycleEventSupplier;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.concurrent.CountDownLatch;

/**
 * The base of the app's application: it sets the platform up and runs the stage tasks of the
 * application's creation.
 */
public class AmazonApplication extends Application {

    /**
     * Counted down once the application is created.
     */
    private static final CountDownLatch sApplicationCreated = new CountDownLatch(1);

    /**
     * Set by {@link #injectDependencies()}.
     */
    protected Localization mLocalization;

    /**
     * Sets up the platform that the app's code reaches through
     * {@link com.amazon.mShop.platform.Platform.Factory}.
     */
    public static void setUp(Context context) {
        AndroidPlatform.setUp(context);
    }

    /**
     * @return The supplier of the activities' lifecycle events.
     */
    public static ActivityLifecycleEventSupplier getActivityLifecycleEventSupplier() {
        return ActivityLifecycleEventSupplier.INSTANCE;
    }

    /**
     * Blocks until the application is created.
     */
    public static void waitUntilApplicationCreated() throws InterruptedException {
        sApplicationCreated.await();
    }

    /**
     * Takes the services the application uses from ShopKit; ShopKit must be initialized.
     */
    protected void injectDependencies() {
        mLocalization = ShopKitProvider.getService(Localization.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AmazonAppOnCreateStageOrchestrator.INSTANCE.executeStageTasks(this,
                new ApplicationLocalizationSwitchListener(this));
        sApplicationCreated.countDown();
    }
}
