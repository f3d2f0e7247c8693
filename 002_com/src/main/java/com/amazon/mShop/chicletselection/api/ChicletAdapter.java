package com.amazon.mShop.chicletselection.api;

/**
 * Adapter which renders the chiclets
 */
public interface ChicletAdapter {
    /**
     * Specifies the maximum number of chiclets to display in UX. The count is inclusive of the all option item.
     * @param maxItems number of chiclets to display in the UI.
     *                     Note: If the items return by {@link com.amazon.mShop.chicletselection.api.provider.ChicletProvider#getChiclets} is
     *                     less than the maxItems then all elements are displayed
     *                     Other items are intended to be presented as overflow menu and should be launched when overflow item is selected
     */
    void setMaxItemsToDisplay(int maxItems);
}
