package com.amazon.mShop.chicletselection.api;

import java.util.Map;

/**
 * Selection handler which is notified when the chiclet is selected
 */
public interface ChicletSelectionHandler {
    /**
     * When the item is selected this method would be invoked
     * @param chicletContext the chiclet which is selected by caller to repopulate the internal chiclet
     * @param metadata the chiclet metadata, @{@link com.amazon.mShop.chicletselection.impl.metadata.ChicletMetadataKeys} contains set of keys populated by default
     * @param location location where the chiclet was clicked (could be -1 if the call back is from replugin)
     * @param displayLabel the displayed label when the chiclet was clicked. Could be null if chiclet item was replugin
     * @param tag the TAG for identify which source is clicked
     */
    void chicletSelected(final String chicletContext, final Map<String, Object> metadata,
                         final int location, final String displayLabel, final String tag);
}
