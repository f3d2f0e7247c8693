/*
 * Builds the app bars for a page: it asks each registered provider for a bar, adds the visible
 * ones to a container and records, for each web context, the simple class names of the providers
 * whose bars were added. The Packard provider is created here, and each inflate adds it to the
 * provider list or removes it, depending on page type and a weblab. A lifecycle listener
 * registered in the constructor drops a destroyed web activity's record, and weak keys let records
 * go once their context is collected.
 */
package com.amazon.mShop.chrome.appbar;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.appbar.providers.PackardAppBarProvider;
import com.amazon.mShop.chrome.extensions.ChromePageTypeHelper;
import com.amazon.mShop.packard.api.GlowSubNavBarService;
import com.amazon.mShop.partner.ActivityLifecycleEventListener;
import com.amazon.mShop.partner.ActivityLifecycleEventSupplier;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

@Keep
public class AppBarServiceImpl implements AppBarService {
    /**
     * Package-private; the default constructor's injection fills it with the other providers. List
     * order decides the order in which bars reach the container.
     */
    List<AppBarProvider> mProviders = new ArrayList<>();
    /**
     * Keys are held weakly so that a recorded context does not stay in memory only because of this
     * map.
     */
    private WeakHashMap<MShopWebMigrationContext, List<String>> mPresentedAppBars = new WeakHashMap<>();
    private Dependencies mDependencies;

    private final PackardAppBarProvider mPackardAppBarProvider;
    private ActivityLifecycleEventListener mListener;

    public AppBarServiceImpl() {
        // Chaining first means the Packard provider and the lifecycle listener exist before
        // injection fills mProviders.
        this(new ShopKitDependencies());
        // The chrome's graph hands this service its other app bar providers.
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    public AppBarServiceImpl(Dependencies dependencies) {
        mDependencies = dependencies;
        mPackardAppBarProvider = new PackardAppBarProvider(mDependencies);

        mListener = new ActivityLifecycleEventListener() {
            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {
                if (WebUtils.isWebContext(activity)) {
                    // The map is keyed by MShopWebMigrationContext, so only web activities can
                    // have an entry to remove.
                    mPresentedAppBars.remove(activity);
                }
            }
        };

        ActivityLifecycleEventSupplier.INSTANCE.addActivityContextListener(mListener);
    }

    @Override
    public void inflate(AppBarContainer appBarContainer, AppBarServiceContext appBarServiceContext) {
        // Store-modes contexts get no app bars and no presented-bar record.
        if (mDependencies.storeModesService().isStoreModesContext(appBarServiceContext.getContext())) {
            return;
        }

        String pageType = ChromePageTypeHelper.getPageType(ChromePageTypeHelper.getUrlFromContext(appBarServiceContext.getContext()));
        // Removal persists across calls. For example, with injected [A, B], the first inflate
        // gives [A, B, Packard], a detail page with the glow bar disabled gives [A, B], and the
        // next other page appends Packard again at the end.
        if (pageType.equalsIgnoreCase("DetailPage") && WeblabHelper.isDetailPageGlowBarDisabled()) {
            removePackardAppBarProviderIfExist();
        } else if (!mProviders.contains(mPackardAppBarProvider)) {
            mProviders.add(mPackardAppBarProvider);
        }

        List<String> appBars = new ArrayList<>();

        for (AppBarProvider provider : mProviders) {
            AppBar appBar = provider.createAppBar(appBarServiceContext);
            // A provider's bar is skipped if it is null, has no view or reports itself invisible.
            if (appBar != null && appBar.getView() != null && appBar.isVisible()) {
                appBarContainer.addAppBar(appBar);
                // The simple class name, for example "PackardAppBarProvider", is the string that
                // isAppBarPresented compares appBarName against.
                appBars.add(provider.getClass().getSimpleName());
            }
        }

        if (WebUtils.isWebContext(appBarServiceContext.getContext())) {
            // Each inflate replaces the earlier list for the same context, so the record reflects
            // only the latest inflate.
            mPresentedAppBars.put((MShopWebMigrationContext) appBarServiceContext.getContext(), appBars);
        }
    }

    @Override
    public boolean isAppBarPresented(Activity activity, String appBarName) {
        // Returns false for non-web activities and for web activities with no recorded inflate.
        return WebUtils.isWebContext(activity) && mPresentedAppBars.get(activity) != null && mPresentedAppBars.get(activity).contains(appBarName);
    }

    private void removePackardAppBarProviderIfExist() {
        if (mProviders.contains(mPackardAppBarProvider)) {
            mProviders.remove(mPackardAppBarProvider);
        }
    }

    /**
     * Looks up each service from ShopKit on every call instead of holding it.
     */
    public static class ShopKitDependencies implements Dependencies {
        @Override
        public GlowSubNavBarService glowSubNavBarService() {
            return ShopKitProvider.getService(GlowSubNavBarService.class);
        }

        @Override
        public SkinConfigService skinConfigService() {
            return ShopKitProvider.getService(SkinConfigService.class);
        }

        @Override
        public StoreModesService storeModesService() {
            return ShopKitProvider.getService(StoreModesService.class);
        }
    }

    /**
     * Adds the store-modes lookup to what the Packard provider needs, so a single object can serve
     * both.
     */
    public interface Dependencies extends PackardAppBarProvider.Dependencies {
        StoreModesService storeModesService();
    }
}
