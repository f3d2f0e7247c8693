/*
 * Drives AutoHideSnapBehavior on a laid-out bar and records each visible height and animating flag
 * that it reports to its listener. Setup swaps ShopKitProvider's static app registry for one
 * mapping ContextService to its implementation and seeds a BottomTabsBarService stub whose tab
 * height is 100. Teardown puts the saved registry back, so later tests in the same JVM see the
 * registry they expect.
 */
package com.amazon.mShop.chrome.layout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarService;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoHideSnapBehaviorTest {
    private Object mAppRegistry;

    /** The app's registry is kept for the other tests, and this test's is made in its place. */
    @Before
    public void setUp() throws Exception {
        // Saved first because the field is static and shared by every test in the process;
        // tearDown restores this value.
        mAppRegistry = appRegistryField().get(null);
        // Cleared so that the registry set up by initServiceRegistry below is the one this test's
        // code reads.
        appRegistryField().set(null, null);
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ShopKitProvider().seed(BottomTabsBarService.class, () -> new BottomTabsBarService() {
            @Override public String getScrollToTopEventName(final BottomTabStack tab) { return null; }
            // The expected report of 50 below matches the bar's 150 pixels less this tab height of
            // 100.
            @Override public int getTabHeight() { return 100; }
            @Override public int getTabPosition(final BottomTabStack tab) { return 0; }
        });
    }

    @After
    public void tearDown() throws Exception {
        appRegistryField().set(null, mAppRegistry);
    }

    private static Field appRegistryField() throws NoSuchFieldException {
        final Field field = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void reportsTheTargetHeightWhileSlidingAndTheWholeHeightWhenReset() {
        final List<String> reports = new ArrayList<>();
        final AutoHideSnapBehavior<View> behavior =
                new AutoHideSnapBehavior<>((visibleHeight, animating) -> reports.add(visibleHeight + " " + animating));
        final FrameLayout bar = new FrameLayout(RuntimeEnvironment.getApplication());
        // Laying the bar out gives it a real height of 150, the whole height that
        // setContainerHeight reports.
        bar.layout(0, 0, 300, 150);

        behavior.slideDown(bar);
        behavior.setContainerHeight(bar);

        // slideDown reports 50 while it animates, then setContainerHeight reports the full 150
        // with animating false.
        assertEquals(Arrays.asList("50 true", "150 false"), reports);
        // The reset also brings the bar's translation back to 0.
        assertEquals(0f, bar.getTranslationY(), 0f);
    }
}
