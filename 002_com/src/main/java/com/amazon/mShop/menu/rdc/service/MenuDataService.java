package com.amazon.mShop.menu.rdc.service;

import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;
import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Service to request updates for menus grouped by a menu group id.
 * Clients can register item handlers, overrides and listeners per group.
 */
public interface MenuDataService {

    /**
     * Gets the menu item handlers registered for a group.
     * @param menuGroup the unique group id for a set of menus.
     * @return list of the group's handlers, or null if the group has no registered handlers.
     */
    @Nullable
    List<ItemTypeHandler> getItemHandlers(@Nonnull final String menuGroup);

    /**
     * Gets the menu group specific overrides for menu items.
     * @param menuGroup the unique group id for a set of menus.
     * @return map of each override keyed by cell name, or null if the group has no overrides.
     */
    @Nullable
    Map<String, MenuItemOverride> getOverrides(@Nonnull final String menuGroup);

    /**
     * Adds a listener to this service that is notified of events for the group
     * (i.e. a menu update).
     * @param menuGroup the unique group id for a set of menus.
     * @param serviceListener the listener to add
     */
    void addGroupListener(@Nonnull final String menuGroup, @Nonnull final MenuDataInternalServiceListener serviceListener);

    /**
     * Removes a previously set listener for this service
     * @param menuGroup the unique group id for a set of menus.
     * @param serviceListener the listener previously set
     */
    void removeGroupListener(@Nonnull final String menuGroup, @Nonnull final MenuDataInternalServiceListener serviceListener);

    /**
     * Asks the group's listeners to refresh. In MenuDataInternalServiceImpl each registered
     * listener receives onMenuUpdateRequestReceived, and nothing happens when the group has no
     * listeners. Unlike the other methods here, it changes no stored handlers or overrides.
     */
    void requestMenuUpdate(@Nonnull final String menuGroup);

    /**
     * Puts a {@link MenuItemOverride} in the map of the client service.
     * This will send an override update to the group's listeners.
     * @param menuGroup the unique menu group id to which the override is associated
     * @param cellName name of the cell to override
     * @param menuItemOverride the override to add.
     */
    void addMenuItemOverride(@Nonnull String menuGroup, @Nonnull String cellName, @Nonnull MenuItemOverride menuItemOverride);

}
