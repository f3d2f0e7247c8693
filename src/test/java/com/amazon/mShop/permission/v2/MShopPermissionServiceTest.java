/*
 * Checks MShopPermissionService's feature requests, whose outcome depends on the permission
 * manifest and on what the system has already granted. setUp readies the Android platform, runs
 * the context service's app-start step and registers it, seeds a weblab service that answers every
 * treatment with its default, and then installs the Dagger permission component with the Minerva
 * and runtime config providers overridden. require makes one request and records its callbacks in
 * mResults; each test reads the prompt's status and those callbacks.
 */
package com.amazon.mShop.permission.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.webkit.WebView;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.permission.di.DaggerMShopPermissionComponent;
import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.di.MShopPermissionInternalModule;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditPageListener;
import com.amazon.mShop.permission.v2.startup.PermissionStartupListener;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.runtimeconfig.api.ConfigResult;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission service over the shipped manifest, with no dynamic manifest, Minerva or SSNAP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopPermissionServiceTest {
    /**
     * Callback outcomes in order, new for each test.
     */
    private final List<String> mResults = new ArrayList<>();
    /**
     * A fresh config per test, so the dynamic manifest stays unset unless a test sets it.
     */
    private final RuntimeConfig mRuntimeConfig = new RuntimeConfig();
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        AndroidPlatform.setUp(mApplication);
        new ContextServiceImpl.AppStartHandler().onAppStarting(mApplication);
        // Maps the ContextService interface name to its implementation's class name for the
        // registries.
        AppRegistries.init(ImmutableMap.of(ContextService.class.getName(), ContextServiceImpl.class.getName()));
        // The weblab service comes from ControlWeblabs, so every treatment read yields the
        // caller's default.
        new ShopKitProvider().seed(WeblabService.class, ControlWeblabs::new);
        // The component is set before any service call, so the permission code takes Minerva and
        // the runtime config from these overrides.
        MShopPermissionComponentProvider.setComponent(DaggerMShopPermissionComponent.builder()
                .mShopPermissionInternalModule(new MShopPermissionInternalModule() {
                    @Override
                    public MinervaWrapperService provideMinervaWrapperService() {
                        return new NoMinerva();
                    }
                })
                .mShopPermissionServiceInternalModule(new MShopPermissionServiceInternalModule() {
                    @Override
                    public RuntimeConfigService providesConfigService() {
                        // Returns this test's instance, so a manifest set on mRuntimeConfig
                        // reaches the service.
                        return mRuntimeConfig;
                    }
                })
                .build());
    }

    private MShopPermissionPrompt require(final String featureId, final String requestId) {
        // The cast requires the service to return an MShopPermissionPrompt.
        final MShopPermissionPrompt prompt = (MShopPermissionPrompt) new MShopPermissionService()
                .requireForFeature(new PermissionRequest(featureId, requestId, mApplication));
        // Callbacks are attached after the request has run; the tests show that a decided outcome
        // still reaches them.
        prompt.onPermissionGranted(() -> mResults.add("granted")).onPermissionDenied(() -> mResults.add("denied"));
        return prompt;
    }

    @Test
    public void aSystemGrantMadeBeforeIsKeptForTheFeatureWithoutAPrompt() {
        shadowOf(mApplication).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted beforehand, the visual_search feature's camera_permission
        // request resolves GRANTED and calls back granted.
        assertEquals(PermissionStatus.GRANTED, require("visual_search", "camera_permission").getStatus());
        assertEquals(List.of("granted"), mResults);
    }

    @Test
    public void aFeatureThatTheManifestLacksIsDenied() {
        // A feature id absent from the manifest yields FEATURE_NOT_FOUND and calls back denied.
        assertEquals(PermissionStatus.FEATURE_NOT_FOUND, require("unknown", "camera_permission").getStatus());
        assertEquals(List.of("denied"), mResults);
    }

    @Test
    public void withoutThePermissionUiTheRequestEndsInAnError() {
        // The pharmacy feature is in the manifest, but its camera and media request, with nothing
        // granted, ends in PERMISSION_SERVICE_ERROR and calls back denied.
        assertEquals(PermissionStatus.PERMISSION_SERVICE_ERROR, require("pharmacy", "camera_and_media_permissions").getStatus());
        assertEquals(List.of("denied"), mResults);
    }

    @Test
    public void onStartTheDynamicManifestAddsFeatures() {
        shadowOf(mApplication).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A dynamic manifest with one feature, voice, whose mic request asks for MICROPHONE;
        // RECORD_AUDIO is granted above, so the request resolves without a prompt.
        mRuntimeConfig.mManifest = "{\"features\": [{\"featureId\": \"voice\", \"requests\": "
                + "[{\"requestId\": \"mic\", \"permissions\": [\"MICROPHONE\"]}]}]}";
        // The ready-for-interaction hook reads the dynamic manifest, so it must run before the
        // request.
        new PermissionStartupListener().onReadyForUserInteraction();
        assertEquals(PermissionStatus.GRANTED, require("voice", "mic").getStatus());
    }

    @Test
    public void eachLoadedPageGetsTheAuditScript() {
        final WebView view = new WebView(mApplication);
        // After a page load, the listener loads a javascript: URL into the same view.
        new PermissionAuditPageListener().onPageLoaded(new PageLoadEvent(view, "https://shop.test/"));
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:(function () {"));
    }

    private static final class ControlWeblabs implements WeblabService {
        /**
         * No Weblab object is given; only the treatment reads below answer.
         */
        @Override
        public Weblab getWeblab(String weblabName, String defaultTreatment) {
            return null;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment) {
            // Every treatment read, with or without trigger, returns the caller's default.
            return defaultTreatment;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }

        @Override
        public String getTreatmentWithoutTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }

        @Override
        public String getTreatmentWithTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }
    }

    /** Only used when the Minerva weblab is on, which it isn't here. */
    private static final class NoMinerva implements MinervaWrapperService {
        @Override
        public MinervaWrapperMetricEvent createMetricEvent(String groupId, String schemaId) {
            // Any metric call fails the test, so the tests pass only while no Minerva event is
            // created or recorded.
            throw new AssertionError("Minerva is off");
        }

        @Override
        public MinervaWrapperMetricEvent createMetricEvent(String groupId, String schemaId, int version) {
            throw new AssertionError("Minerva is off");
        }

        @Override
        public void recordMetricEvent(MinervaWrapperMetricEvent event) {
            throw new AssertionError("Minerva is off");
        }
    }

    /** Serves the dynamic manifest that a test sets, if any. */
    private static final class RuntimeConfig implements RuntimeConfigService {
        String mManifest;

        @Override
        public String getConfig(String configName) throws RuntimeConfigNotFoundException {
            // With no manifest set, the lookup fails as not found.
            if (mManifest == null) {
                throw new RuntimeConfigNotFoundException(configName);
            }
            return mManifest;
        }

        @Override
        public void setSource(SourceEnum source) {
        }

        @Override
        public SourceEnum getStagedConfigSource() {
            return SourceEnum.DEFAULT;
        }

        /**
         * The asynchronous fetches do nothing and never call their ConfigResult.
         */
        @Override
        public void getConfigAsync(SourceEnum source, String configName, Boolean forceRefresh, ConfigResult result) {
        }

        @Override
        public void fetchConfigDataForMarketplaceWithName(String configName, SourceEnum source, boolean forceRefresh,
                ConfigResult result) {
        }

        @Override
        public String getConfigFromCacheWithName(String configName) throws RuntimeConfigNotFoundException {
            // The cache never holds a config, so every lookup fails as not found.
            throw new RuntimeConfigNotFoundException(configName);
        }
    }
}
