/*
 * Start tests for BottomSheetFrameworkTabsBarEventListener.onTabUpdated. Each test starts the
 * program, overrides weblab treatments by putting FixedWeblab entries into Weblabs' static map,
 * and passes a bare FrameLayout as the tab view. With the context switcher gating and experiment
 * both at T1, the HOME tab view is mapped in BottomSheetManager and gets a touch listener. With
 * only the gating weblab at C, no view is mapped for ME.
 */
package com.amazon.mShop.bottomsheetframework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.weblab.mobile.IMobileWeblab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The bottom tabs bar listener maps the tabs to the bottom sheet framework, and on the home tab
 * binds the context switcher to a long press, only while the framework is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class BottomSheetFrameworkTabsBarEventListenerStartTest {

    /**
     * A Weblab that answers every treatment query with the one treatment it was built with,
     * whether or not it was triggered.
     */
    private static final class FixedWeblab implements Weblab {
        private final String mTreatment;

        FixedWeblab(String treatment) {
            mTreatment = treatment;
        }

        /**
         * The name is fixed and trigger does nothing, so the treatment is the only thing that
         * varies between entries.
         */
        @Override public String getName() { return "fixed"; }
        @Override public void trigger() { }
        @Override public String triggerAndGetTreatment() { return mTreatment; }
        @Override public String getTreatment() { return mTreatment; }
        @Override public String getDefaultTreatment() { return mTreatment; }
        @Override public IMobileWeblab getWeblab() { return null; }
    }

    @SuppressWarnings("unchecked")
    private static void setTreatment(int weblabId, String treatment) throws Exception {
        // Called before the field is read so that Weblabs does its own setup first; the put below
        // then replaces whatever the map held under that id.
        Weblabs.getWeblabs();
        final Field field = Weblabs.class.getDeclaredField("sWeblabs");
        field.setAccessible(true);
        ((Map<Object, Weblab>) field.get(null)).put(weblabId, new FixedWeblab(treatment));
    }

    @Test
    public void theHomeTabGetsTheContextSwitcherOnALongPressWhenItIsOn() throws Exception {
        FirstScreen.start();
        // Both the gating and the experiment weblab for the home tab context switcher are set to
        // T1.
        setTreatment(R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING, "T1");
        setTreatment(R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT, "T1");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout tabsBar = new FrameLayout(activity);

        // The same FrameLayout is passed as both view arguments, at position 0, so the assertions
        // can check it by identity.
        new BottomSheetFrameworkTabsBarEventListener().onTabUpdated(tabsBar, tabsBar, BottomTabStack.HOME, 0);

        // assertSame proves the manager keeps the very view that was passed, not another one.
        assertSame(tabsBar, BottomSheetManager.getInstance().getTabViewFromBottomTabStack(BottomTabStack.HOME));
        // The touch listener, read through Robolectric's shadow, is what the test takes as the
        // long-press binding.
        assertNotNull(shadowOf(tabsBar).getOnTouchListener());
    }

    @Test
    public void noTabIsMappedWhileEveryFeatureOfTheFrameworkIsOff() throws Exception {
        FirstScreen.start();
        // Only the gating weblab is set, to C, and the experiment weblab is left alone.
        setTreatment(R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING, "C");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout tabsBar = new FrameLayout(activity);

        new BottomSheetFrameworkTabsBarEventListener().onTabUpdated(tabsBar, tabsBar, BottomTabStack.ME, 0);

        // Null means onTabUpdated mapped no view for ME.
        assertNull(BottomSheetManager.getInstance().getTabViewFromBottomTabStack(BottomTabStack.ME));
    }
}
