/*
 * Exercises the menu's condition and override processors on hand-built RawPage data. setUp swaps
 * ShopKitProvider's static app registry for one whose WeblabService is TestWeblabService, which
 * answers every treatment lookup from the static TREATMENTS map; tearDown puts the app's registry
 * back. The tests build items with weblab conditions and check which attributes are overridden,
 * which weblabs are reported and which items an override removes.
 */
package com.amazon.mShop.menu.rdc.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.model.Visibility;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuPageProcessorsTest {

    /** Treatments that the weblab service of these tests gives, by weblab name. */
    static final Map<String, String> TREATMENTS = new HashMap<>();

    /**
     * Each treatment lookup, with or without trigger or caching, goes through
     * getTreatmentWithoutTrigger, so TREATMENTS alone decides the answer. getWeblab throws, so any
     * path that asks for a Weblab object fails the test.
     */
    public static class TestWeblabService implements WeblabService {
        @Override
        public Weblab getWeblab(String weblabName, String defaultTreatment) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment) {
            return getTreatmentWithoutTrigger(weblabName, defaultTreatment);
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithTrigger(String weblabName, String defaultTreatment) {
            return getTreatmentWithoutTrigger(weblabName, defaultTreatment);
        }

        @Override
        public String getTreatmentWithoutTrigger(String weblabName, String defaultTreatment) {
            // containsKey is used rather than a null check, so a weblab mapped to null yields null
            // and not the default.
            return TREATMENTS.containsKey(weblabName) ? TREATMENTS.get(weblabName) : defaultTreatment;
        }

        @Override
        public String getTreatmentWithTrigger(String weblabName, String defaultTreatment) {
            return getTreatmentWithoutTrigger(weblabName, defaultTreatment);
        }
    }

    private Object mAppRegistry;

    /** The app's registry is kept for the other tests, and this test's is made in its place. */
    @Before
    public void setUp() throws Exception {
        // The map is static, so entries from an earlier test are cleared first.
        TREATMENTS.clear();
        mAppRegistry = appRegistryField().get(null);
        appRegistryField().set(null, null);
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                WeblabService.class.getName(), TestWeblabService.class.getName()));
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

    /**
     * Item data with an itemId and a display text.
     */
    private static RawData data(final String itemId, final String text) {
        final RawData data = new RawData();
        data.put("itemId", new RawProperty(itemId));
        data.put("text", new RawProperty(text));
        return data;
    }

    /**
     * Builds one condition: a map of weblab name, treatment, and an attributes map whose text
     * replaces the item's when the condition holds.
     */
    private static RawProperty weblabCondition(final String weblab, final String treatment, final String text) {
        final RawMap attributes = new RawMap();
        attributes.put("text", new RawProperty(text));
        final RawMap condition = new RawMap();
        condition.put("weblab", new RawProperty(weblab));
        condition.put("treatment", new RawProperty(treatment));
        condition.put("attributes", new RawProperty(attributes));
        return new RawProperty(condition);
    }

    @Test
    public void conditionsOfTheWeblabTreatmentInForceOverrideItemAttributes() {
        // MENU_DEALS is in T1, matching the first condition. MENU_OTHER has no entry and falls to
        // the default treatment, and the final text shows its Other was not applied.
        TREATMENTS.put("MENU_DEALS", "T1");
        final RawArray conditions = new RawArray();
        conditions.add(weblabCondition("MENU_DEALS", "T1", "Deals of the day"));
        conditions.add(weblabCondition("MENU_OTHER", "T1", "Other"));
        final RawItem deals = new RawItem(data("deals", "Deals"), conditions);
        final RawItem home = new RawItem(data("home", "Home"), null);
        final RawPage page = new RawPage(new ArrayList<>(Arrays.asList(deals, home)));

        new DefaultConditionsProcessor().process(page);

        assertEquals("Deals of the day", new Item(deals.getData()).getText());
        assertEquals("Home", new Item(home.getData()).getText());
        // Both weblabs named in conditions are reported, matched or not. The list is sorted so the
        // check does not depend on their order.
        final List<String> weblabs = new ArrayList<>(page.getClientSideWeblabSnapshots());
        Collections.sort(weblabs);
        assertEquals(Arrays.asList("MENU_DEALS", "MENU_OTHER"), weblabs);
    }

    @Test
    public void conditionsOfAnotherTreatmentLeaveTheItem() {
        final RawArray conditions = new RawArray();
        conditions.add(weblabCondition("MENU_DEALS", "T1", "Deals of the day"));
        final RawItem deals = new RawItem(data("deals", "Deals"), conditions);

        // With TREATMENTS empty, MENU_DEALS resolves to the default treatment, which the result
        // shows is not T1. No attributes are overridden, yet the weblab is still listed.
        final ConditionEvaluationArtifact artifact = new DefaultConditionArtifactEvaluator()
                .evaluate(deals.getConditions(), new RawMap());

        assertEquals(0, artifact.getOverrideAttributes().size());
        assertEquals(Collections.singletonList("MENU_DEALS"), artifact.getAssociatedWeblabs());
        // No conditions at all gives null associated weblabs, not an empty list.
        assertNull(new DefaultConditionArtifactEvaluator().evaluate(new RawArray(), new RawMap()).getAssociatedWeblabs());
    }

    @Test
    public void overridesHideTheItemsOfTheirCell() {
        final RawItem deals = new RawItem(data("deals", "Deals"), null);
        final RawItem home = new RawItem(data("home", "Home"), null);
        final RawPage page = new RawPage(new ArrayList<>(Arrays.asList(deals, home)));
        final Map<String, MenuItemOverride> overrides = new HashMap<>();
        // The lambda returns INVISIBLE for deals whatever it is passed; home gets
        // DefaultMenuItemOverride.
        overrides.put("deals", visibility -> Visibility.INVISIBLE);
        overrides.put("home", new DefaultMenuItemOverride());

        new OverrideProcessor().process(page, overrides);

        // process changes the page in place: the page's own item list loses deals and keeps home.
        assertEquals(Collections.singletonList(home), page.getRawItems());
    }
}
