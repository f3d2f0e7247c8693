/*
 * Runs FeatureStoreModule inside the started program with the dynamic library weblab locked to T1,
 * and checks how its JavaScript promise settles when loading fails. The feature store, bundle
 * store and promise are replaced with java.lang.reflect.Proxy objects, so each test decides what
 * every fetch returns, and the promise records the name of each method called on it. In both cases
 * the expected record is exactly one reject, with no resolve before or after it.
 */
package com.amazon.mobile.ssnap.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import bolts.Task;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The feature store module that JavaScript asks to load a feature, in the running program with
 * dynamic libraries on: the feature's eager dependencies load before its own bundle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class FeatureStoreModuleStartTest {

    @Test
    public void aFeatureWhoseDependencyFailsToDownloadIsRejectedNotLoaded() throws Exception {
        // The application returned here is the context for the cookie and for the React context
        // below.
        final Application app = FirstScreen.start();
        // The weblab client that takes the treatment comes with the site's first session.
        CookieBridge.setCookie(app, true, "session-id", "000-0000000-0000000");
        // Locks the weblab to T1 so the module takes the dynamic-library path, where eager
        // dependencies load before the feature's bundle.
        RedstoneWeblabController.getInstance().lock("SSNAP_DYNAMIC_LIBRARY_SUPPORT", "T1");
        FeatureStoreModule store = null;
        // Picks the FeatureStoreModule out of the modules the package creates; if several matched,
        // the last one would be kept.
        for (final NativeModule module : new SsnapReactPackage().createNativeModules(
                new ReactApplicationContext(app), null)) {
            store = module instanceof FeatureStoreModule ? (FeatureStoreModule) module : store;
        }
        // A real temporary file is used as the feature's bundle, so the feature's own download
        // points at a file that exists.
        final File bundle = File.createTempFile("cart", ".js");
        // The manifest names one eager dependency, lib.js, besides the feature's own locationURL;
        // that dependency is what the bundle store below fails.
        final Feature cart = new Feature("cart", SsnapManifest.getGson().fromJson("{\"name\": \"cart\","
                + " \"locationURL\": \"https://cdn.example.com/cart.js\", \"dependencies\":"
                + " [{\"type\": \"eager\", \"url\": \"https://cdn.example.com/lib.js\"}]}",
                SsnapManifest.class), bundle);
        // Registers "cart" with the feature manager under a profile with no location URI.
        store.mFeatureManager.updateFeatures(Collections.singletonMap("cart", new FeatureProfile("cart", null)));
        // Answers getFeatureAsync with the cart feature and every other method with null.
        store.mFeatureStore = (FeatureStore) Proxy.newProxyInstance(FeatureStore.class.getClassLoader(),
                new Class<?>[] {FeatureStore.class}, (proxy, m, args) ->
                        m.getName().equals("getFeatureAsync") ? Task.forResult(cart) : null);
        // The library is out of reach; the feature's own bundle downloads.
        store.mBundleStore = (BundleStore) Proxy.newProxyInstance(BundleStore.class.getClassLoader(),
                new Class<?>[] {BundleStore.class}, (proxy, m, args) -> args[0].toString().endsWith("lib.js")
                        ? Task.forError(new IOException("offline"))
                        : Task.forResult(new FetchResponse<>(bundle, FetchResponse.FetchSource.REMOTE, (Uri) args[0])));
        // Collects the names of promise methods in the order they are called.
        final List<String> settled = new ArrayList<>();

        store.loadFeatureAsync("cart", (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, m, args) -> settled.add(m.getName())));

        // Exactly one call, reject: the failed eager dependency stops the load, and the promise is
        // never resolved as well.
        assertEquals(Collections.singletonList("reject"), settled);
    }

    @Test
    public void aBundleThatFailsToSideloadRejectsItsPromise() throws Exception {
        final Application app = FirstScreen.start();
        CookieBridge.setCookie(app, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("SSNAP_DYNAMIC_LIBRARY_SUPPORT", "T1");
        // Built directly from the React context; only its bundle store is replaced.
        final FeatureStoreModule store = new FeatureStoreModule(new ReactApplicationContext(app));
        // The bundle the store hands back is no longer on disk.
        store.mBundleStore = (BundleStore) Proxy.newProxyInstance(BundleStore.class.getClassLoader(),
                new Class<?>[] {BundleStore.class}, (proxy, m, args) -> Task.forResult(new FetchResponse<>(
                        new File(app.getCacheDir(), "gone.js"), FetchResponse.FetchSource.CACHE, (Uri) args[0])));
        // Collects the promise method names in call order.
        final List<String> settled = new ArrayList<>();

        // The bundle store reports a cache hit for a file under the cache directory that was never
        // written, so sideloading it fails.
        store.loadBundleAsync("https://cdn.example.com/lib.js", (Promise) Proxy.newProxyInstance(
                Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                (proxy, m, args) -> settled.add(m.getName())));

        // The failed sideload rejects the promise once and never resolves it.
        assertEquals(Collections.singletonList("reject"), settled);
    }
}
