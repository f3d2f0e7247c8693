/*
 * Checks the bottom tabs bar service reached through ShopKitProvider. setUp swaps in a new
 * app-scope registry by reflection, mapping only BottomTabsBarService to its Impl, and tearDown
 * puts the old registry back. The test sends two updates through the internal interface and
 * expects the second to replace the first as a whole.
 */
package com.amazon.mShop.bottomTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The bottom tabs bar service that the registry hands out answers with what the bar last reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomTabsBarServiceImplTest {
    /**
     * Reflective handle on ShopKitProvider's static registry field, kept so tearDown can write to
     * it.
     */
    private Field mRegistryField;
    private Object mPreviousRegistry;

    @Before
    public void setUp() throws Exception {
        // The registry is process-wide and only the first registrations count: start from a new one.
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        mRegistryField.setAccessible(true);
        // Saved so tearDown can restore the registry that other tests in the same process may rely
        // on.
        mPreviousRegistry = mRegistryField.get(null);
        mRegistryField.set(null, null);
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                BottomTabsBarService.class.getName(), BottomTabsBarServiceImpl.class.getName()));
    }

    @After
    public void tearDown() throws Exception {
        // Restores the saved value as it was, even when it was null.
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void reportsTheLastTabsUpdate() {
        // Two updates follow: height 56 with HOME at 0 and ME at 1, then height 48 with only ME at
        // 0.
        final BottomTabsBarService service = ShopKitProvider.getService(BottomTabsBarService.class);
        ((BottomTabsBarServiceInternal) service).onTabsUpdated(90, 56,
                ImmutableMap.of(BottomTabStack.HOME.name(), 0, BottomTabStack.ME.name(), 1));
        ((BottomTabsBarServiceInternal) service).onTabsUpdated(90, 48,
                Collections.singletonMap(BottomTabStack.ME.name(), 0));

        // The later height, 48, wins over 56.
        assertEquals(48, service.getTabHeight());
        assertEquals(0, service.getTabPosition(BottomTabStack.ME));
        // HOME appears only in the first map; since it is missing from the latest map, its
        // position is -1, not its old 0.
        assertEquals(-1, service.getTabPosition(BottomTabStack.HOME));
        assertEquals(BottomTabsBarServiceImpl.ME_SCROLL_TO_TOP_EVENT_NAME, service.getScrollToTopEventName(BottomTabStack.ME));
        // Only ME has a scroll-to-top event name, and HOME gets null.
        assertNull(service.getScrollToTopEventName(BottomTabStack.HOME));
    }
}
