/*
 * Menu item provider whose constructor runs a LinkTreeParser over the navigation menu JSON and
 * lets any IOException from that parse reach the caller.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.gno.linktree.LinkTreeParser;

import java.io.IOException;
import java.util.Collection;

public class GNOMenuItemProviderLinkTree extends GNOMenuItemProvider {
    public GNOMenuItemProviderLinkTree() throws IOException {
        new LinkTreeParser().parseNavMenuJson();
    }

    @Override
    public Collection<GNODrawerItem> getItems() {
        return null;
    }

    @Override
    public GNODrawerItem getItem(final String id) {
        return null;
    }
}
