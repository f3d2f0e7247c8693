/*
 * Checks how FeatureManager combines its known feature profiles with a developer-hooks delegate.
 * When the delegate reports a release build, its overrides are ignored; when it reports a debug
 * build, its profile comes back even for unknown names and is then kept in the manager's feature
 * map. LocalServerHooks answers every override with one fixed profile and a fixed build flag.
 */
package com.amazon.mobile.ssnap.clientstore.featureintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.mobile.ssnap.clientstore.delegate.NoOpDeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureManagerTest {
    /**
     * The profile the manager is seeded with in the release case.
     */
    private final FeatureProfile mCart = new FeatureProfile("cart", Uri.parse("https://cdn.example/cart"));
    /**
     * Same name as mCart but a different location, so assertEquals tells which of the two the
     * manager returned.
     */
    private final FeatureProfile mDebugCart = new FeatureProfile("cart", Uri.parse("http://localhost:8081/cart"));

    /** A developer's delegate that serves every feature from a local server. */
    private static class LocalServerHooks extends NoOpDeveloperHooksDelegate {
        /**
         * The answer for isDebugBuild; the tests expect overrides to count only when this is true.
         */
        private final boolean mDebugBuild;
        private final FeatureProfile mProfile;

        LocalServerHooks(boolean debugBuild, FeatureProfile profile) {
            mDebugBuild = debugBuild;
            mProfile = profile;
        }

        /**
         * Asked for a feature the manager already knows; the answer would replace its profile.
         */
        @Override
        public FeatureProfile overrideExistingFeatureProfile(FeatureProfile currentProfile) {
            return mProfile;
        }

        /**
         * Asked for a name the manager has no profile for.
         */
        @Override
        public FeatureProfile overrideMissingFeatureProfile(String newFeatureName) {
            return mProfile;
        }

        @Override
        public boolean isDebugBuild() {
            return mDebugBuild;
        }
    }

    @Test
    public void releaseBuildsIgnoreTheDevelopersOverrides() {
        FeatureManager manager = new FeatureManager(Collections.singletonMap("cart", mCart),
                new DeveloperHooks(new LocalServerHooks(false, mDebugCart)));

        // Release build: the seeded profile comes back unchanged and the unknown name gives null,
        // although the delegate would have answered both.
        assertEquals(mCart, manager.getFeature("cart"));
        assertNull(manager.getFeature("search"));
        assertTrue(manager.isFeatureAvailable("cart"));
        assertFalse(manager.isFeatureAvailable("search"));

        // After reset the manager holds no features, so even the seeded one is unavailable.
        manager.reset();
        assertFalse(manager.isFeatureAvailable("cart"));
    }

    @Test
    public void debugBuildsServeTheOverrideAndKeepIt() {
        // Built with no seed map, so every name starts out missing.
        FeatureManager manager = new FeatureManager(new DeveloperHooks(new LocalServerHooks(true, mDebugCart)));

        assertEquals(mDebugCart, manager.getFeature("search"));
        // The override for "search" is stored, so the map from getFeatures holds it after the
        // lookup.
        assertEquals(mDebugCart, manager.getFeatures().get("search"));
    }
}
