package com.a9.fez.datamodels.variants;

import java.util.List;
import java.util.Map;

/**
 * One row of the variants view: a dimension (its symbol and the name shown), the values that a
 * variation uses, and the swatch image of each value by its display string (null when the
 * dimension has no swatches).
 */
public class VariantRowItem {
    private String variantSymbol;
    private String variantDisplayString;
    private List<String> variantValueList;
    private Map<String, SwatchImageAttributes> imageAttributesMap;

    public String getVariantSymbol() {
        return variantSymbol;
    }

    public void setVariantSymbol(String variantSymbol) {
        this.variantSymbol = variantSymbol;
    }

    public String getVariantDisplayString() {
        return variantDisplayString;
    }

    public void setVariantDisplayString(String variantDisplayString) {
        this.variantDisplayString = variantDisplayString;
    }

    public List<String> getVariantValueList() {
        return variantValueList;
    }

    public void setVariantValueList(List<String> variantValueList) {
        this.variantValueList = variantValueList;
    }

    public Map<String, SwatchImageAttributes> getImageAttributesMap() {
        return imageAttributesMap;
    }

    public void setImageAttributesMap(Map<String, SwatchImageAttributes> imageAttributesMap) {
        this.imageAttributesMap = imageAttributesMap;
    }
}
