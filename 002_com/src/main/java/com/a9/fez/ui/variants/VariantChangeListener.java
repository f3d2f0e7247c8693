package com.a9.fez.ui.variants;

import java.util.List;

/**
 * Told how the variants view's controller changes the rows when a dimension is picked, and which
 * product the picked dimensions give.
 */
public interface VariantChangeListener {

    void onDimensionRowUpdated(int index, String dimensionKey, DimensionUIModel newDimensionUIModel);

    void onDimensionRowSelectedIndexChanged(int index, int newDimensionItemIndex);

    void onDimensionChangeComplete(List<String> dimensionRowKeysChanged);

    void onProductDetailChanged(ProductMetadata productDetail);
}
