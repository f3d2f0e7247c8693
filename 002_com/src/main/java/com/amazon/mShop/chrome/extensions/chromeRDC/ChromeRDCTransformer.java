package com.amazon.mShop.chrome.extensions.chromeRDC;

import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class takes in the RDC data from generateMenuTree and builds a tree of
 * ChromeRDCItems from it.
 */
public class ChromeRDCTransformer {

    /**
     * This function will take the RDC data from generateMenuTree (which must be
     * the ChromeRDCDataProcessor's implementation of the DataProcessor but its type
     * is ignored) and build a tree representation of the ChromeRDCItems, starting
     * from the "root" page.
     *
     * @param chromeRDCGeneratedTree the tree of Map<(String)pageId, (Page)Page> from RDC
     * @return the children of the root page, or null if there is no root page
     */
    public static List<ChromeRDCItem> storeChromeTreesFromPages(Map<String, Page> chromeRDCGeneratedTree) {
        List<ChromeRDCItem> chromeTree = null;
        // A null map, an empty map, or a map with no "root" page all give null rather than an
        // empty list.
        if (chromeRDCGeneratedTree != null  && chromeRDCGeneratedTree.size() != 0) {
            Page rootPage = chromeRDCGeneratedTree.get("root");
            if (rootPage != null) {
                chromeTree = childrenFromPage(rootPage, chromeRDCGeneratedTree);
            }
        }

        return chromeTree;
    }

    /**
     * Recursively accumulates the subtrees from a given page given the ID-mapped map of
     * the entire tree. Only items that are ChromeRDCItems are kept.
     *
     * @param page The current page from which to recurse.
     * @param allPages The mapped representation of the entire tree in order to look up page ids.
     * @return List of items representing the children of the current node.
     */
    private static List<ChromeRDCItem> childrenFromPage(Page page, Map<String, Page> allPages) {
        List<ChromeRDCItem> children;

        // A page with no sections gives null children. Otherwise only the first section is read.
        if (page.getSections().size() == 0) {
            children = null;
        } else {
            List<Item> sections = page.getSections().get(0).getItems();
            children = new ArrayList<>();
            for (Item item : sections) {
                // Each item's id is looked up as a page id. A matching page becomes that item's
                // subtree. Page links must not form a cycle, because there is no visited set and
                // the recursion would not end.
                Page childPage = allPages.get(item.getItemId());
                // Items that are not ChromeRDCItems are dropped, together with any subtree under
                // them.
                if (item instanceof ChromeRDCItem) {
                    ChromeRDCItem chromeRDCItem = (ChromeRDCItem) item;
                    if (childPage != null) {
                        // Items whose id matches no page keep their existing children, which is
                        // null after construction.
                        chromeRDCItem.setChildren(childrenFromPage(childPage, allPages));
                    }
                    children.add(chromeRDCItem);
                }
            }
        }

        return children;
    }
}
