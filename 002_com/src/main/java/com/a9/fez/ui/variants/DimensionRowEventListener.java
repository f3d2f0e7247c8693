package com.a9.fez.ui.variants;

/**
 * Told what happens to the rows of the variants view: a row shown or scrolled, an item tapped.
 */
public interface DimensionRowEventListener {

    void onDimensionRowRendered(String dimensionKey);

    void onDimensionRowScrolled(String dimensionKey);

    void onDimensionItemClicked(DimensionUIItem dimensionItem, String dimensionKey, int dimensionItemIndex);
}
