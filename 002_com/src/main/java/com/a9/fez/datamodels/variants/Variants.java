/*
 * Turns the raw variant data of an ARVariantsProperties into lists and lookup maps that a view can
 * read directly. The constructor builds one VariantRowItem per dimension key, pairing that key's
 * value list with swatch image attributes found by the key's symbol. It then keys products and
 * variations by asin. Before the variation map is built, each dimension's value list is pruned to
 * the values some variation uses, and every variation's indices are renumbered so they point into
 * the pruned lists.
 */
package com.a9.fez.datamodels.variants;

import com.a9.fez.datamodels.ARProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Use ARVariantsProperties to create this class. Only this class is exposed to the given view layer.
 * This class takes the data and presents it in a way that we can directly use it in the view layer.
 */
public class Variants {

    private final List<VariantRowItem> variantRowItems;
    private final List<Variation> variationList;
    private final Map<String, ARProduct> productMap;
    private final Map<String, Variation> variationMap;

    /**
     * Uses the given collections as they are, without the pruning and renumbering the other
     * constructor does.
     */
    public Variants(List<VariantRowItem> variantRowItems, List<Variation> variationList,
                    Map<String, ARProduct> productMap, Map<String, Variation> variationMap) {
        this.variantRowItems = variantRowItems;
        this.variationList = variationList;
        this.productMap = productMap;
        this.variationMap = variationMap;
    }

    public Variants(ARVariantsProperties arVariantsProperties) {
        variantRowItems = new ArrayList<>();
        productMap = new HashMap<>();
        variationMap = new HashMap<>();
        SwatchImages swatchImages = arVariantsProperties.getSwatchImages();
        ARTwisterVariants arTwisterVariants = arVariantsProperties.getArTwisterVariants();
        // Row items must exist before removeInvalidDimensions runs, because that step replaces
        // each row's value list by position.
        setVariantRowItems(swatchImages, arTwisterVariants);
        // This field is assigned before pruning because removeInvalidDimensions iterates the
        // field, not an argument.
        variationList = arTwisterVariants.getVariations();
        setProductMap(arVariantsProperties);
        removeInvalidDimensions(arTwisterVariants);
        // A repeated asin keeps the later variation, since HashMap.put replaces the earlier entry.
        initializeVariationMap(variationList);
    }

    private void initializeVariationMap(List<Variation> variationList) {
        for (Variation variation : variationList) {
            variationMap.put(variation.getAsin(), variation);
        }
    }

    public List<VariantRowItem> getVariantRowItems() {
        return variantRowItems;
    }

    public List<Variation> getVariationList() {
        return variationList;
    }

    public Map<String, ARProduct> getProductMap() { return productMap; }

    public Map<String, Variation> getVariationMap() { return variationMap; }

    /**
     * Pairs dimension key i with value list i by position, so getDimensionValues() must hold at
     * least as many entries as getDimensionKeys(). The full value list set here is replaced later
     * by the pruned one.
     */
    private void setVariantRowItems(SwatchImages swatchImages, ARTwisterVariants arVariantData) {
        for (int i = 0; i < arVariantData.getDimensionKeys().size(); i++) {
            DimensionKey dimensionKey = arVariantData.getDimensionKeys().get(i);
            VariantRowItem variantRowItem = new VariantRowItem();
            variantRowItem.setVariantSymbol(dimensionKey.getSymbol());
            variantRowItem.setVariantDisplayString(dimensionKey.getDisplayString());
            variantRowItem.setVariantValueList(arVariantData.getDimensionValues().get(i).getDimensionValueList());
            List<SwatchDimensionValue> swatchDimensionValueList = getSwatchDimensionValue(swatchImages, dimensionKey.getSymbol());
            Map<String, SwatchImageAttributes> swatchImageAttributesMap = getSwatchImageAttributes(swatchDimensionValueList);
            variantRowItem.setImageAttributesMap(swatchImageAttributesMap);
            variantRowItems.add(variantRowItem);
        }
    }

    private void setProductMap(ARVariantsProperties arVariantsProperties) {
        for (ARProduct arProduct : arVariantsProperties.getArProducts()) {
            // Products are keyed by asin; when an asin repeats, the last product wins.
            productMap.put(arProduct.asin, arProduct);
        }
    }

    private List<SwatchDimensionValue> getSwatchDimensionValue(SwatchImages swatchImages, String variantSymbol) {
        // Returns null when there are no swatch images, when the symbol is null, or when no swatch
        // dimension carries the symbol. The row then gets a null attributes map.
        if (swatchImages != null && variantSymbol != null) {
            for (SwatchDimension dimension : swatchImages.getDimensions()) {
                if (variantSymbol.equals(dimension.getDimensionSymbol())) {
                    return dimension.getDimensionValues();
                }
            }
        }
        return null;
    }

    private Map<String, SwatchImageAttributes> getSwatchImageAttributes(List<SwatchDimensionValue> swatchDimensionValueList) {

        if (swatchDimensionValueList == null) {
            return null;
        }

        Map<String, SwatchImageAttributes> imageAttributesHashMap = new HashMap<>();
        for (SwatchDimensionValue swatchDimensionValue : swatchDimensionValueList) {
            // Keyed by display string; when a display string repeats, the later attributes are
            // kept.
            imageAttributesHashMap.put(swatchDimensionValue.getDisplayString(), swatchDimensionValue.getImageAttributes());
        }
        return imageAttributesHashMap;
    }

    /**
     * Note this function modifies variations list and variant row items list
     */
    private void removeInvalidDimensions(ARTwisterVariants arTwisterVariants) {
        // Runs once per dimension index i, so every variation's values list must have an entry at
        // i.
        for (int i = 0; i < arTwisterVariants.getDimensionValues().size(); i++) {
            // The TreeSet keeps the used indices unique and ascending, so the pruned list keeps
            // the original order of the surviving values.
            Set<Integer> setInorder = new TreeSet<>();
            Map<Integer, Integer> mapOldToNew = new HashMap<>();
            List<String> correctVariantValueList = new ArrayList<>();
            List<String> variantValueList = arTwisterVariants.getDimensionValues().get(i).getDimensionValueList();
            for (Variation variation: variationList) {
                int valueIndex = variation.getValues().get(i);
                setInorder.add(valueIndex);
            }

            int index = 0;
            // Example: values [Red, Green, Blue] with variations using indices 2 and 0 give the
            // set {0, 2}. The map is then 0 to 0 and 2 to 1, and the pruned list is [Red, Blue].
            // Green is dropped because no variation uses it.
            for (Integer validVariantValueIndex : setInorder) {
                mapOldToNew.put(validVariantValueIndex, index);
                index++;
                correctVariantValueList.add(variantValueList.get(validVariantValueIndex));
            }

            for (Variation variation: variationList) {
                List<Integer> values = variation.getValues();
                int valueIndex = values.get(i);
                // Rewrites the index in the variation's own list; in the example above a stored 2
                // becomes 1.
                values.set(i, mapOldToNew.get(valueIndex));
            }

            // With no variations the set is empty, so the row's value list becomes empty.
            variantRowItems.get(i).setVariantValueList(correctVariantValueList);
        }
    }
}
