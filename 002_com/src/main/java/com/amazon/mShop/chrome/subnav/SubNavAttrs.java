package com.amazon.mShop.chrome.subnav;

import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This is a wrapper class around {@link ChromeRDCItem} - it takes the
 * data from {@link ChromeRDCItem} and converts it to values that the client
 * can understand
 */
public class SubNavAttrs extends WidgetAttributes {

    private List<SubNavTabButtonAttrs> tabButtonAttrs = new ArrayList<SubNavTabButtonAttrs>();
    private boolean autoHide;
    private SubNavCommons.SubNavType subNavType;

    public SubNavAttrs(ChromeRDCItem subNavRDCItem) {
        super(subNavRDCItem);
        // A null item leaves subNavType null and autoHide false, while the superclass still
        // receives the null item.
        if (subNavRDCItem != null) {
            subNavType = SubNavCommons.getTypeFromString(subNavRDCItem.getSubNavType());
            autoHide = subNavRDCItem.getBooleanAutoHide();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and can change later additions.
     */
    @Nonnull
    public List<SubNavTabButtonAttrs> getTabButtonAttrs() {
        return tabButtonAttrs;
    }

    /**
     * Tabs keep insertion order. Nulls and duplicates are stored as given.
     */
    public void addTabButtonAttrs(SubNavTabButtonAttrs tabButtonConfig) {
        tabButtonAttrs.add(tabButtonConfig);
    }
}
