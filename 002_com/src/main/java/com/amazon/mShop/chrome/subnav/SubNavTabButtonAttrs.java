/*
 * Turns one sub-nav tab-button ChromeRDCItem into plain values for the client. The constructor
 * reads the URI, label, text color, sub-nav type and underline flag from the item once, and the
 * getters return those stored values rather than going back to the item.
 */
package com.amazon.mShop.chrome.subnav;

import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a wrapper clas around {@link ChromeRDCItem} - it takes the data from
 * {@link ChromeRDCItem} and converts it to values that the client can understand
 */
public class SubNavTabButtonAttrs extends WidgetAttributes {

    private String uri;
    private String label;
    private String textColor;
    private Boolean underlineVisibility;
    private SubNavCommons.SubNavType subNavType;
    private List<String> uriIdentifiers = new ArrayList<String>();

    /**
     * The item is used without a null check, so callers must pass a non-null item.
     */
    public SubNavTabButtonAttrs(ChromeRDCItem subNavRDCItem) {
        super(subNavRDCItem);
        uri = subNavRDCItem.getUri();
        label = subNavRDCItem.getText();
        textColor = subNavRDCItem.getTextColor();
        subNavType = SubNavCommons.getTypeFromString(subNavRDCItem.getSubNavType());
        underlineVisibility = subNavRDCItem.getBooleanUnderlineVisibility();
    }

    @Override
    public String getUri() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        return textColor;
    }

    public SubNavCommons.SubNavType getSubNavType() {
        return subNavType;
    }

    /**
     * A missing underline flag is reported as false, so callers never receive null here.
     */
    public Boolean getUnderlineVisibility() {
        return underlineVisibility == null ? false : underlineVisibility.booleanValue();
    }
}
