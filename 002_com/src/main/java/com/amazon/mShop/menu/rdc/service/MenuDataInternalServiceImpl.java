package com.amazon.mShop.menu.rdc.service;

import androidx.annotation.Keep;

import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;
import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every method that touches the maps is synchronized on this instance. requestMenuUpdate reaches
 * its lock through sendMenuUpdateRequest.
 */
@Keep
public class MenuDataInternalServiceImpl implements MenuDataService, MenuData2PService {
    /**
     * Handlers are held in a set, so adding an equal handler twice registers it once. The list
     * handed out has no defined order.
     */
    private Map<String, Set<ItemTypeHandler>> mItemTypeHandlers = new HashMap<>();
    private Map<String, Map<String, MenuItemOverride>> mMenuOverrides = new HashMap<>();
    private Map<String, List<MenuDataInternalServiceListener>> mListenerLookup = new HashMap<>();

    public MenuDataInternalServiceImpl(){}

    @Override
    @Nullable
    public synchronized List<ItemTypeHandler> getItemHandlers(@Nonnull final String groupName) {
        final Set<ItemTypeHandler> innerData = mItemTypeHandlers.get(groupName);
        // Returns an immutable snapshot, so callers never see later registrations. An unknown
        // group yields null, not an empty list.
        return innerData == null ? null : ImmutableList.copyOf(innerData);
    }

    @Override
    @Nullable
    public synchronized Map<String, MenuItemOverride> getOverrides(@Nonnull final String groupName) {
        final Map<String, MenuItemOverride> innerData = mMenuOverrides.get(groupName);
        // Group entries are never removed from the outer map. A group whose overrides were all
        // removed therefore yields an empty map, not null.
        return innerData == null ? null : ImmutableMap.copyOf(innerData);
    }

    @Override
    public synchronized void addGroupListener(@Nonnull final String groupName, @Nonnull final MenuDataInternalServiceListener serviceListener) {
        List<MenuDataInternalServiceListener> itemListeners = mListenerLookup.get(groupName);
        if (itemListeners == null) {
            itemListeners = new ArrayList<>();
            mListenerLookup.put(groupName, itemListeners);
        }
        // A list, so the same listener added twice is notified twice. Each removeGroupListener
        // call drops only one occurrence.
        itemListeners.add(serviceListener);
    }

    @Override
    public synchronized void removeGroupListener(@Nonnull final String groupName, @Nonnull final MenuDataInternalServiceListener serviceListener) {
        final List<MenuDataInternalServiceListener> menuListeners = mListenerLookup.get(groupName);
        if (menuListeners == null) {
            return;
        }
        if (menuListeners.contains(serviceListener)) {
            // An emptied list stays in the map, so the group still counts as having listeners.
            menuListeners.remove(serviceListener);
        }
    }

    @Override
    public void requestMenuUpdate(@Nonnull final String groupName) {
        sendMenuUpdateRequest(groupName);
    }

    /**
     * Puts a {@link MenuItemOverride} in the map of the client service.
     * This will send an override update to the group's listeners.
     * @param menuGroup the unique menu group id to which the override is associated
     * @param cellName name of the cell to override
     * @param menuItemOverride the override to add.
     */
    @Override
    public synchronized void addMenuItemOverride(@Nonnull String menuGroup, @Nonnull String cellName, @Nonnull MenuItemOverride menuItemOverride) {
        Map<String, MenuItemOverride> overrideMap = mMenuOverrides.get(menuGroup);
        if (overrideMap == null) {
            overrideMap = new HashMap<>();
            mMenuOverrides.put(menuGroup, overrideMap);
        }
        // Replaces any earlier override for the cell, and listeners are notified even when nothing
        // changed.
        overrideMap.put(cellName, menuItemOverride);
        // Listeners run while this lock is held. The lock is reentrant, so a listener calling back
        // into this service on the same thread proceeds, while other threads wait.
        sendOverrideUpdate(menuGroup);
    }

    public synchronized void removeMenuItemOverride(@Nonnull String menuGroup, @Nonnull String cellName) {
        Map<String, MenuItemOverride> menuData = mMenuOverrides.get(menuGroup);
        if (menuData == null) {
            return;
        }
        // Listeners are notified only when an override was actually removed.
        if (menuData.containsKey(cellName)) {
            menuData.remove(cellName);
            sendOverrideUpdate(menuGroup);
        }
    }

    /**
     * Adds an {@link ItemTypeHandler} to the service. Will send an item handler update
     * to the group's listeners.
     * @param menuGroup the unique menu group id with which the handler is associated.
     * @param item the {@link ItemTypeHandler} to associate
     */
    public synchronized void addItemTypeHandler(@Nonnull String menuGroup, @Nonnull ItemTypeHandler item) {
        Set<ItemTypeHandler> menuItems = mItemTypeHandlers.get(menuGroup);
        if (menuItems == null) {
            menuItems = new HashSet<>();
            mItemTypeHandlers.put(menuGroup, menuItems);
        }
        // Listeners are notified even when the handler was already present and the set did not
        // change.
        menuItems.add(item);
        sendItemTypeHandlerUpdate(menuGroup);
    }

    /**
     * Removes an {@link ItemTypeHandler} from the service. Will send an update
     * if the handler was registered.
     * @param menuGroup the unique menu group id with which the handler is associated.
     * @param item the {@link ItemTypeHandler} to remove
     */
    public synchronized void removeItemTypeHandler(@Nonnull String menuGroup, @Nonnull ItemTypeHandler item) {
        Set<ItemTypeHandler> menuItems = mItemTypeHandlers.get(menuGroup);
        if (menuItems == null) {
            return;
        }

        if (menuItems.contains(item)) {
            menuItems.remove(item);
            sendItemTypeHandlerUpdate(menuGroup);
        }
    }

    private synchronized void sendOverrideUpdate(@Nonnull String menuGroup) {
        List<MenuDataInternalServiceListener> serviceListeners = mListenerLookup.get(menuGroup);
        if (serviceListeners == null) {
            return;
        }
        for (final MenuDataInternalServiceListener listener : new ArrayList<>(serviceListeners)) {
            listener.onOverrideUpdateReceived();
        }
    }

    private synchronized void sendItemTypeHandlerUpdate(@Nonnull String menuGroup) {
        List<MenuDataInternalServiceListener> serviceListeners = mListenerLookup.get(menuGroup);
        if (serviceListeners == null) {
            return;
        }
        for (final MenuDataInternalServiceListener listener : new ArrayList<>(serviceListeners)) {
            listener.onItemHandlerUpdateReceived();
        }
    }

    private synchronized void sendMenuUpdateRequest(@Nonnull String menuGroup) {
        List<MenuDataInternalServiceListener> serviceListeners = mListenerLookup.get(menuGroup);
        if (serviceListeners == null) {
            return;
        }
        for (final MenuDataInternalServiceListener listener : new ArrayList<>(serviceListeners)) {
            listener.onMenuUpdateRequestReceived();
        }
    }
}
