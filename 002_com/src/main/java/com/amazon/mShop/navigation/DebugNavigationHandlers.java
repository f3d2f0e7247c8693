/*
 * Builds a fixed map from menu item keys to tap handlers that each open a debug screen, and fills
 * it only when DebugSettings.DEBUG_ENABLED is true, so otherwise the map is empty. A handler
 * starts an activity by class, starts one by class name loaded through reflection, opens
 * RDCDebugSettingsActivity with a group and menu name, or hands off to a service or utility
 * launcher. The two optional services are stored at construction but checked only inside their
 * handlers, so whether they are present is decided at tap time. Callers read the finished,
 * unmodifiable map through getNavigationHandlers.
 */
package com.amazon.mShop.navigation;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.debug.DebugSettingsActivity;
import com.amazon.mShop.fling.FlingUtils;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.kiang.KiangDebugSettingsActivity;
import com.amazon.mShop.menu.rdc.debug.RDCDebugSettingsActivity;
import com.amazon.mShop.mobileads.DebugSettingsActivityForAds;
import com.amazon.mShop.search.SearchDebugSettingsActivity;
import com.amazon.mShop.sso.SSODebugSettingsActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.TreasureTruckUtils;
import com.amazon.mShop.web.MShopWebDebugSettingsActivity;
import com.amazon.mShop.weblab.MShopWeblabDebugActivity;
import com.amazon.mShop.wonderland.WonderlandDebugSettingsActivity;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * NavigationHandler implementations for debug menu items.
 */
public class DebugNavigationHandlers {
    /**
     * Log tag used when a class named by string cannot be loaded.
     */
    private static final String TAG = DebugNavigationHandlers.class.getSimpleName();
    /**
     * Maps a menu item key to its handler; built once in the constructor and never changed
     * afterwards.
     */
    private final Map<String, NavigationHandler> mHandlers;
    /**
     * Injected wrapper that may be empty; only the betaProgramDebugSettings handler reads it, and
     * only after checking isPresent.
     */
    private final OptionalService<MBPService> mMbpService;
    /**
     * Injected wrapper that may be empty; only the ssnapDebugSettings handler reads it, and it
     * checks isPresent before calling get.
     */
    private final OptionalService<SsnapService> mSsnapService;

    /**
     * Called by DebugNavigationHandlers_Factory, which supplies both optional services.
     */
    @Inject
    public DebugNavigationHandlers(OptionalService<MBPService> mbpService, OptionalService<SsnapService> ssnapService) {
        mMbpService = mbpService;
        mSsnapService = ssnapService;
        final Map<String, NavigationHandler> handlers = new HashMap<>();
        // The flag is read once, here; when it is false no entries are added, and since the map is
        // sealed below, none can be added later.
        if (DebugSettings.DEBUG_ENABLED) {
            handlers.put("debugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, DebugSettingsActivity.class);
                }
            });
            handlers.put("mobileAdsDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, DebugSettingsActivityForAds.class);
                }
            });
            handlers.put("htmlDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, MShopWebDebugSettingsActivity.class);
                }
            });
            handlers.put("weblabTreatmentOverrides", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, MShopWeblabDebugActivity.class);
                }
            });
            handlers.put("ssoDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, SSODebugSettingsActivity.class);
                }
            });
            handlers.put("searchDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, SearchDebugSettingsActivity.class);
                }
            });
            handlers.put("searchWebviewDebug", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // SearchService is looked up in the ShopKit registry on each tap rather than
                    // injected, so the lookup happens only when this item is used.
                    ShopKitProvider.getService(SearchService.class).openSearchWebviewDebugMenu(context);
                }
            });
            handlers.put("freshDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    FreshUtils.startFreshDebugActivity(context);
                }
            });
            handlers.put(
                    "kiangDebugSettings",
                    new NavigationHandler() {
                        @Override
                        public void handleTap(Context context) {
                            startActivity(context, KiangDebugSettingsActivity.class);
                        }
                    });
            handlers.put("voiceDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // Loaded by name through the string overload, so if this class is missing at
                    // runtime the tap only logs an error and opens nothing.
                    startActivity(context, "com.amazon.mShop.voice.assistant.debug.DebugActivity");
                }
            });

            handlers.put("treasureTruckDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    TreasureTruckUtils.startTreasureDebugActivity(context);
                }
            });
            handlers.put("flingDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // Availability is checked on each tap; when it is false the user gets a short
                    // toast instead of a screen.
                    if (FlingUtils.isAvailable()) {
                        FlingUtils.startFlingDebugActivity(context);
                    } else {
                        Toast.makeText(
                                context,
                                "Fling is not available in this flavor or marketplace",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            handlers.put("ssnapDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // Both checks are needed: the service may be absent, or present but not
                    // available, and get is called only after isPresent has passed.
                    if (mSsnapService.isPresent() && mSsnapService.get().isAvailable()) {
                        mSsnapService.get().getLaunchManager().launchDebugMenu(context);
                    } else {
                        // Uses the application context for the toast rather than the context
                        // passed to the handler.
                        Toast.makeText(context.getApplicationContext(), "SSNAP is not available.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            handlers.put("scanItDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.vsearch.debug.ScanItDebugActivity");
                }
            });
            handlers.put("betaProgramDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // When the service is absent the tap does nothing, with no toast and no log
                    // entry.
                    if (mMbpService.isPresent()) {
                        mMbpService.get().getActivityLauncher().launchDebugSettingsActivity(context);
                    }
                }
            });
            handlers.put("geofenceDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.goals.debug.GeofenceDebugActivity");
                }
            });
            handlers.put("alexaDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.alexa.debug.DebugActivity");
                }
            });
            handlers.put("wonderlandDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, WonderlandDebugSettingsActivity.class);
                }
            });
            handlers.put("sunsettingDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.sunsetting.control.SunsetDebugActivity");
                }
            });
            handlers.put("mozartDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.mozart.MozartDebugSettingsActivity");
                }
            });
            handlers.put("mainMenuDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // The RDC items below all reuse one screen; this one opens
                    // RDCDebugSettingsActivity with groupName "AppNav" and menuName "nav_menu".
                    startDebugRDCActivity(context, "AppNav", "nav_menu");
                }
            });
            handlers.put("oftDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.oft.OftDebugActivity");
                }
            });

            handlers.put("smileDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startActivity(context, "com.amazon.mShop.smile.debug.SmileDebugActivity");
                }
            });
            handlers.put("mbpMenuDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startDebugRDCActivity(context, "AppNav", "beta");
                }
            });
            handlers.put("subnavMenuDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startDebugRDCActivity(context, "AppNav", "subnav");
                }
            });
            handlers.put("configChromeDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    // The only RDC item whose group is "Chrome" rather than "AppNav".
                    startDebugRDCActivity(context, "Chrome", "chrome");
                }
            });
            handlers.put("hamburgerTabDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startDebugRDCActivity(context, "AppNav", "anx_hamburger");
                }
            });
            handlers.put("meTabDebugSettings", new NavigationHandler() {
                @Override
                public void handleTap(Context context) {
                    startDebugRDCActivity(context, "AppNav", "anx_me");
                }
            });
        }
        // Wrapping the map means callers cannot add or remove keys; every call to
        // getNavigationHandlers returns this same instance.
        mHandlers = Collections.unmodifiableMap(handlers);
    }

    /**
     * Returns the map built in the constructor; it is empty when debugging was disabled, so a
     * lookup of any key then returns null.
     */
    public Map<String, NavigationHandler> getNavigationHandlers() {
        return mHandlers;
    }

    /**
     * Builds the launch intent through ActivityUtils with the same -1 argument used by the other
     * two helpers, then starts it from the given context.
     */
    private void startActivity(final Context context, final Class<?> activityClass) {
        Intent intent = ActivityUtils.getStartActivityIntent(context, activityClass, -1);
        context.startActivity(intent);
    }

    /**
     * Resolves the activity class at runtime, so the target does not have to be on the compile
     * classpath of this class.
     */
    private void startActivity(final Context context, final String activityClassName) {
        try {
            Class<?> clazz = Class.forName(activityClassName);
            Intent intent = ActivityUtils.getStartActivityIntent(context, clazz, -1);
            context.startActivity(intent);
        } catch (ClassNotFoundException ex) {
            DebugUtil.Log.e(TAG, "Failed to load class " + activityClassName, ex);
        }
    }

    /**
     * The extras are put under the keys "groupName" and "menuName"; for example the hamburger item
     * sends "AppNav" and "anx_hamburger".
     */
    private void startDebugRDCActivity(final Context context, final String groupName, final String menuName) {
        Intent intent = ActivityUtils.getStartActivityIntent(context, RDCDebugSettingsActivity.class, -1);
        intent.putExtra("groupName", groupName);
        intent.putExtra("menuName", menuName);
        context.startActivity(intent);
    }
}
