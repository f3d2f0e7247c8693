/*
 * Supplies one shared remote data controller set up for the subnav menu, created lazily through a
 * holder class the first time it is requested.
 */
package com.amazon.mShop.chrome.subnav;

import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Singleton remote data controller for the subnav menu tree.
 */
public class SubnavRemoteDataController extends RemoteDataController {

    /**
     * The JVM initializes this nested class on first access, so the controller is built once, on
     * the first getInstance call, not when the outer class loads.
     */
    private static class Holder {
        static SubnavRemoteDataController INSTANCE = new SubnavRemoteDataController();
    }

    /**
     * Reads the application context from AndroidPlatform, so that context must be available before
     * getInstance is first called.
     */
    private SubnavRemoteDataController() {
        super(
            new RDCConfig(
                AndroidPlatform.getInstance().getApplicationContext(),
                "subnav",
                "AppNav",
                "subnav",
                new NavMenuRequiredServicesConfig(),
                new NavMenuBundledConfig(0, null),
                new NavMenuRemoteFetchConfig(
                        "subnav",
                        "mshopAppnavAndroid"
                ),
                null
            )
        );
    }

    public static SubnavRemoteDataController getInstance() {
        return Holder.INSTANCE;
    }

}
