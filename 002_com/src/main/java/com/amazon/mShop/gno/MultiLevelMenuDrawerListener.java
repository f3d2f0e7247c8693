/*
 * Drawer listener that adds callbacks for moving back to or into RDC menu levels, for items being
 * shown, and for clicks on items within an activity.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.menu.rdc.model.Item;

import java.util.List;

public interface MultiLevelMenuDrawerListener extends GNODrawer.GNODrawerListener {

    void onGoingBackRDC(GNODrawer drawer, Item destinationRDC);

    void onEnteringSubMenuRDC(GNODrawer drawer, Item targetRDC);

    void onItemsShownRDC(GNODrawer drawer, List<Item> shownItems, boolean isParentRDCShown);

    void onItemClicked(AmazonActivity activity, Item entityClicked);
}
