/*
 * Builds a fresh service registry for the runtime config service and checks what it answers for a
 * known and an unknown config name. setUp saves ShopKitProvider's static app-scope registry
 * through reflection and empties it. It then runs the context service's app-start handler on the
 * Robolectric application, installs a registry that maps the context and runtime config interfaces
 * to their implementation class names, and seeds a weblab service that answers with the caller's
 * default treatment. tearDown puts the saved registry back, so other tests see the static state
 * they had before.
 */
package com.amazon.mShop.runtimeconfig;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSNAPConfigServiceTest {
    private Field mRegistryField;
    private Object mPreviousRegistry;

    @Before
    public void setUp() throws Exception {
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        mRegistryField.setAccessible(true);
        // Kept so tearDown can restore it; the field is static, so its value outlives this test
        // class.
        mPreviousRegistry = mRegistryField.get(null);
        // Emptied before initServiceRegistry so that getService below resolves through the
        // registry built here, not one an earlier test left behind.
        mRegistryField.set(null, null);
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName(),
                RuntimeConfigService.class.getName(), SSNAPConfigService.class.getName()));
        // Every treatment method of ControlWeblabs returns the default it is passed, so any
        // treatment lookup made through this service answers with the caller's default.
        new ShopKitProvider().seed(WeblabService.class, ControlWeblabs::new);
    }

    @After
    public void tearDown() throws Exception {
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void builtInConfigIsServedWithoutCacheAndAnUnknownNameIsNotFound() throws Exception {
        final RuntimeConfigService service = ShopKitProvider.getService(RuntimeConfigService.class);
        // Only checks that the text returned for the name contains an opening brace; its content
        // is not compared.
        assertTrue(service.getConfig("modes.config").contains("{"));
        try {
            service.getConfig("no.such.config");
            fail();
        } catch (final RuntimeConfigNotFoundException expected) {
            // neither cached nor built in
        }
    }

    private static final class ControlWeblabs implements WeblabService {
        @Override
        public Weblab getWeblab(String weblabName, String defaultTreatment) {
            return null;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment) {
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
}
