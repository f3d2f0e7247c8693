package com.amazon.mShop.startup.sequence.impl;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupModeManagerImplTest {

    /**
     * The application detects the boot and the startup screen detects it again: the first start of the
     * process stays a cold boot (a warm one would drop the start's tasks), and only a start after a
     * cancelled one is warm.
     */
    @Test
    public void theBootStaysAsDetectedUntilItIsCancelled() {
        AppRegistries.init(ImmutableMap.of(ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        final StartupModeManagerImpl modeManager = new StartupModeManagerImpl();

        modeManager.detectBootMode();
        modeManager.detectBootMode();
        assertTrue(modeManager.isColdBoot());

        modeManager.onBootCancelled();
        modeManager.detectBootMode();
        assertTrue(modeManager.isWarmBoot());
    }
}
