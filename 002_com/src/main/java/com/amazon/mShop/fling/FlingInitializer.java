/*
 * Turns the fling feature on or off as activities are created, and passes activity lifecycle
 * events to the platform binding while the feature is on. Each onCreate reads
 * FlingUtils.isFlingEnabled() again. When the value changes, it registers the content view
 * decorator the first time and toggles the active flag on the binding and the decorator. run must
 * be called to subscribe to marketplace switches and lifecycle events; after a switch, if fling is
 * on, tray and migration state are cleared. The binding is created in FlingBindingManager from the
 * first activity that needs it while fling is on.
 */
package com.amazon.mShop.fling;

import android.app.Activity;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.fling.decorator.FlingContentViewDecorator;
import com.amazon.windowshop.fling.fling.FlingMigrationHandler;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.mShop.partner.ActivityLifecycleEventListener;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;

import javax.inject.Inject;

public class FlingInitializer implements ActivityLifecycleEventListener, Runnable
{
    /**
     * Key used when registering the decorator with the content decorator service.
     */
    private static final String FLING_ID = "fling";

    @Inject
    ContentDecoratorService mContentDecoratorService;

    @Inject
    Localization mLocalization;

    /**
     * Last enabled value seen. Because it starts false, the first onCreate that sees fling enabled
     * counts as a change and turns fling on.
     */
    private boolean mCurrentFlingState;
    /**
     * Guards setup so the decorator is registered at most once, even if the feature goes on, off
     * and on again.
     */
    private boolean mInitialized;

    private FlingContentViewDecorator mFlingViewDecorator;

    public FlingInitializer()
    {
        // Injection runs in the constructor, so mLocalization is already set when run uses it.
        FlingShopKitModule.getSubcomponent().inject(this);

        // Fling will always start with a false feature state.
        mCurrentFlingState = false;
        mInitialized = false;
    }

    @Override
    public void run() {
        mLocalization.registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitching(
                    final Marketplace previousMarketplace,
                    final Locale previousMarketplaceLocale,
                    final Marketplace changingToMarketplace,
                    final Locale changingToLocale,
                    final Intent marketplaceChangeIntent) {
                // We don't currently handle anything during the onMarketplaceSwitching hook
            }

            @Override
            public void onMarketplaceSwitched(
                    final Marketplace previousMarketplace,
                    final Locale previousMarketplaceLocale,
                    final Marketplace newMarketplace,
                    final Locale newMarketplaceLocale,
                    final Intent marketplaceChangeIntent) {

                // Saved state is cleared only when fling is currently enabled; with fling off, a
                // marketplace switch leaves it as it is.
                if (mCurrentFlingState) {
                    final FlingStateManager flingManager = FlingStateManager.getInstance();
                    flingManager.clearTrayState();

                    final FlingMigrationHandler flingMigrationHandler = FlingMigrationHandler.getInstance();
                    flingMigrationHandler.clear();
                }
            }
        });

        // No lifecycle callbacks reach this object until this registration has run.
        AmazonApplication.getActivityLifecycleEventSupplier().addActivityContextListener(this);
    }

    @Override
    public void onPause(final Activity activity)
    {
        // initBindingIfNeeded makes sure a binding exists, so the cast result on the next line is
        // never null here.
        if (mCurrentFlingState) {
            initBindingIfNeeded(activity);
            ((FlingPlatformBinding) FlingBindingManager.getInstance().binding()).onActivityPaused();
        }
    }

    @Override
    public void onResume(final Activity activity)
    {
        if (mCurrentFlingState) {
            initBindingIfNeeded(activity);
            ((FlingPlatformBinding) FlingBindingManager.getInstance().binding()).onActivityResumed(activity);
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        // Only onCreate reads the flag again; pause, resume and destroy act on the last value it
        // recorded.
        enableOrDisableFling(FlingUtils.isFlingEnabled());
        if (mCurrentFlingState) {
            initBindingIfNeeded(activity);
            ((FlingPlatformBinding) FlingBindingManager.getInstance().binding()).onActivityCreated(activity);
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        if (mCurrentFlingState) {
            initBindingIfNeeded(activity);
            ((FlingPlatformBinding) FlingBindingManager.getInstance().binding()).onActivityDestroyed(activity);
        }
    }

    private void enableOrDisableFling(final boolean newState) {
        // Example: false to true runs setup, if it has not run yet, and then enableFling; true to
        // false runs disableFling; an unchanged value does nothing.
        if (newState != mCurrentFlingState) {
            mCurrentFlingState = newState;
            if (mCurrentFlingState) {
                if (!mInitialized) {
                    setup();
                }
                enableFling();
            }
            else {
                disableFling();
            }
        }
    }

    private void setup() {
        // Set up our ContentViewDecorator.
        mFlingViewDecorator = new FlingContentViewDecorator();
        mContentDecoratorService.registerContentViewDecorator(FLING_ID, mFlingViewDecorator);

        mInitialized = true;
    }

    private void initBindingIfNeeded(final Activity activity) {
        if (FlingBindingManager.getInstance().binding() == null) {
            // Built from the application context rather than from the activity passed in.
            final FlingPlatformBinding binding = new FlingPlatformBinding(activity.getApplicationContext());
            // The new binding takes its active flag from the current state, because enableFling
            // may have run while no binding existed yet.
            binding.setActive(mCurrentFlingState);
            FlingBindingManager.getInstance().setBinding(binding);
        }
    }

    private void enableFling() {
        final FlingPlatformBinding binding = (FlingPlatformBinding) FlingBindingManager.getInstance().binding();
        // The binding may not exist yet when the state changes; initBindingIfNeeded then sets its
        // flag when it is created.
        if (binding != null) {
            binding.setActive(true);
        }
        // This is not null here because setup runs before the first enableFling.
        mFlingViewDecorator.setActive(true);
    }

    private void disableFling() {
        final FlingPlatformBinding binding = (FlingPlatformBinding) FlingBindingManager.getInstance().binding();
        if (binding != null) {
            binding.setActive(false);
        }
        // Reached only on a change from true to false, which needs an earlier enable, so setup has
        // already created the decorator.
        mFlingViewDecorator.setActive(false);
    }

}
