/*
 * Checks that the menu data service keeps item overrides per group, keyed by cell, and that it
 * notifies only the listeners registered for that group. A shared listener appends one word to
 * mEvents for each callback, so each test can compare the exact order of notifications. The first
 * test covers adding and removing overrides and update requests. The second checks that a listener
 * which removes itself inside its own callback does not keep the next listener from being called.
 */
package com.amazon.mShop.menu.rdc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.amazon.mShop.menu.rdc.processor.DefaultMenuItemOverride;
import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuDataInternalServiceImplTest {

    private final MenuDataInternalServiceImpl mService = new MenuDataInternalServiceImpl();
    /**
     * Each callback appends one word, so the order of this list is the order in which the service
     * called the listener.
     */
    private final List<String> mEvents = new ArrayList<>();
    private final MenuDataInternalServiceListener mListener = new MenuDataInternalServiceListener() {
        @Override
        public void onOverrideUpdateReceived() {
            mEvents.add("override");
        }

        @Override
        public void onItemHandlerUpdateReceived() {
            mEvents.add("handler");
        }

        @Override
        public void onMenuUpdateRequestReceived() {
            mEvents.add("update");
        }
    };

    @Test
    public void overridesAreKeptByGroupAndCellAndTheGroupListenersAreTold() {
        mService.addGroupListener("AppNav", mListener);
        final MenuItemOverride override = new DefaultMenuItemOverride();

        mService.addMenuItemOverride("AppNav", "cell", override);
        // Removing a cell that was never added leaves the group's map unchanged and, as the
        // expected events show, notifies no one.
        mService.removeMenuItemOverride("AppNav", "other");
        mService.requestMenuUpdate("AppNav");
        // This group has no listeners and no overrides, so the request reaches nobody and
        // getOverrides returns null for it rather than an empty map.
        mService.requestMenuUpdate("Other");

        assertSame(override, mService.getOverrides("AppNav").get("cell"));
        assertNull(mService.getOverrides("Other"));
        // One override event, from the add, and one update event, from the AppNav request; the
        // unknown-cell removal and the Other request add nothing.
        assertEquals(List.of("override", "update"), mEvents);

        // After the listener is removed, deleting the real override still changes the map but adds
        // no event, so the count stays at two.
        mService.removeGroupListener("AppNav", mListener);
        mService.removeMenuItemOverride("AppNav", "cell");
        // The group's map survives losing its last entry: it reads as size 0, not null.
        assertEquals(0, mService.getOverrides("AppNav").size());
        assertEquals(2, mEvents.size());
    }

    @Test
    public void aListenerThatRemovesItselfWhenToldLeavesTheOthersTold() {
        mService.addGroupListener("AppNav", new MenuDataInternalServiceListener() {
            @Override
            public void onOverrideUpdateReceived() {
            }

            @Override
            public void onItemHandlerUpdateReceived() {
            }

            @Override
            public void onMenuUpdateRequestReceived() {
                mService.removeGroupListener("AppNav", this);
            }
        });
        // Added second, so the service must still reach it after the first listener drops out
        // while the listeners are being notified.
        mService.addGroupListener("AppNav", mListener);

        mService.requestMenuUpdate("AppNav");

        assertEquals(List.of("update"), mEvents);
    }
}
