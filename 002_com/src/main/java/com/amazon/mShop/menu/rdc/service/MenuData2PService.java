package com.amazon.mShop.menu.rdc.service;

import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;
import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;

import javax.annotation.Nonnull;

/**
 * The part of the menu data service that other features use to change the items of a menu
 * group: they register handlers of their item types and overrides of single cells.
 */
public interface MenuData2PService {

    /**
     * Adds a handler of the items of its type in the group's menus.
     */
    void addItemTypeHandler(@Nonnull String menuGroup, @Nonnull ItemTypeHandler item);

    /**
     * Removes a handler added before.
     */
    void removeItemTypeHandler(@Nonnull String menuGroup, @Nonnull ItemTypeHandler item);

    /**
     * Adds the override of a cell of the group's menus, replacing an earlier one of that cell.
     */
    void addMenuItemOverride(@Nonnull String menuGroup, @Nonnull String cellName, @Nonnull MenuItemOverride menuItemOverride);

    /**
     * Removes the override of a cell.
     */
    void removeMenuItemOverride(@Nonnull String menuGroup, @Nonnull String cellName);
}
