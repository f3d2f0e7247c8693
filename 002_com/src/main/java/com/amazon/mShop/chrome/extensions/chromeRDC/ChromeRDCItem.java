/*
 * Reads one RDC menu entry's raw data into typed styling and layout attributes for the chrome:
 * strings, a float list, tri-state booleans and two lists of lexical rules. ChromeRDCPageGenerator
 * builds one item per raw item from a deep copy of its data. ChromeRDCTransformer later links
 * items into a tree through setChildren, so children stays null until that pass runs. Every other
 * attribute is read once in the constructor, and an absent key leaves its field null.
 */
package com.amazon.mShop.chrome.extensions.chromeRDC;

import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents an Item with the keys used for Chrome.
 */
public class ChromeRDCItem extends Item {

    /* Item Attributes Specific For Chrome RDC Tree */
    private String backgroundColorResources;
    private String backgroundColor;
    private String colorResources;
    private String color;
    private String textColor;
    private String statusBarStyle;
    private String subNavType;
    private String image;
    private String overlay;
    private String horizontalAlignment;
    private String cartStoreIdentifier;
    private List<Float> textPaddings;
    /**
     * These are boxed so that null can mean the key was absent or was not a boolean, which is
     * distinct from an explicit false.
     */
    private Boolean booleanVisibility;
    private Boolean booleanAutoHide;
    private Boolean booleanRemoveBorder;
    private Boolean booleanStickyMode;
    private Boolean booleanUnderlineVisibility;
    /**
     * This is set only through setChildren and stays null until the transformer links this item to
     * the page named by its item id.
     */
    private List<ChromeRDCItem> children;
    /**
     * Each rule list holds only entries that carried a non-empty "rule" string.
     */
    private List<ChromeRDCLexicalRule> ingressRules;
    private List<ChromeRDCLexicalRule> egressRules;


    ChromeRDCItem(@Nonnull RawData rawData) {
        // The superclass takes the same raw data before the Chrome-specific keys are read from it.
        super(rawData);

        backgroundColorResources = getStringFromRawData(rawData, "backgroundColorResources");
        backgroundColor = getStringFromRawData(rawData, "backgroundColor");
        colorResources = getStringFromRawData(rawData, "colorResources");
        color = getStringFromRawData(rawData, "color");
        textColor = getStringFromRawData(rawData, "textColor");
        statusBarStyle = getStringFromRawData(rawData, "statusBarStyle");
        // The field is named subNavType, but its value comes from the "subNavStyle" key.
        subNavType = getStringFromRawData(rawData, "subNavStyle");
        image = getStringFromRawData(rawData, "image");
        overlay = getStringFromRawData(rawData, "overlay");
        horizontalAlignment = getStringFromRawData(rawData, "horizontalAlignment");
        cartStoreIdentifier = getStringFromRawData(rawData, "cartStoreIdentifier");
        textPaddings = getFloatsFromRawData(rawData, "textPaddings");
        // Here the keys differ from the field names: "visible", "autoHide", "removeBorder",
        // "sticky" and "underline" fill the boolean fields.
        booleanVisibility = getBooleanFromRawData(rawData, "visible");
        booleanAutoHide = getBooleanFromRawData(rawData, "autoHide");
        booleanRemoveBorder = getBooleanFromRawData(rawData, "removeBorder");
        booleanStickyMode = getBooleanFromRawData(rawData, "sticky");
        // Ingress rules come from the "rules" key and egress rules from the "egresses" key, and
        // both go through the same parser.
        ingressRules = getIngressRulesFromRawData(rawData);
        egressRules = getEgressRulesFromRawData(rawData);
        booleanUnderlineVisibility = getBooleanFromRawData(rawData, "underline");
    }

    @Nullable
    public String getBackgroundColorResources() {
        return backgroundColorResources;
    }

    @Nullable
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public String getColorResources() {
        return colorResources;
    }

    @Nullable
    public String getColor() {
        return color;
    }

    @Nullable
    public String getTextColor() {
        return textColor;
    }

    @Nullable
    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    @Nullable
    public String getSubNavType() {
        return subNavType;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getOverlay() {
        return overlay;
    }

    @Nullable
    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * @return the store whose cart the item's cart count shows, or null for the main cart
     */
    @Nullable
    public String getCartStoreIdentifier() {
        return cartStoreIdentifier;
    }

    /**
     * @return the paddings, in dp, around the item's text, or null when none are given
     */
    @Nullable
    public List<Float> getTextPaddings() {
        return textPaddings;
    }

    @Nullable
    public Boolean getBooleanVisibility() {
        return booleanVisibility;
    }

    @Nullable
    public Boolean getBooleanAutoHide() {
        return booleanAutoHide;
    }

    @Nullable
    public Boolean getBooleanRemoveBorder() {
        return booleanRemoveBorder;
    }

    @Nonnull
    public Boolean getBooleanStickyMode() {
        // An absent or non-boolean "sticky" value reads as false, so this getter never returns
        // null. For example, {"sticky": "yes"} leaves the field null but this getter returns
        // false.
        return booleanStickyMode == null ? false : booleanStickyMode;
    }

    @Nonnull
    public Boolean getBooleanUnderlineVisibility() {
        // This follows the same defaulting as the sticky getter: a missing or non-boolean
        // "underline" gives false.
        return booleanUnderlineVisibility == null ? false : booleanUnderlineVisibility;
    }

    public List<ChromeRDCItem> getChildren() {
        return children;
    }

    public List<ChromeRDCLexicalRule> getIngressRules() {
        return ingressRules;
    }

    public List<ChromeRDCLexicalRule> getEgressRules() {
        return egressRules;
    }

    /**
     * ChromeRDCTransformer calls this with the children of the page whose id matches this item's
     * id, and the list is stored as given.
     */
    public void setChildren(List<ChromeRDCItem> children) {
        this.children = children;
    }

    @Nullable
    private String getStringFromRawData(RawData rawData, String key) {
        // The key is looked up twice, and requireNonNull restates the null check that was just
        // made. The result is whatever getAsString yields for the stored value.
        return rawData.get(key) != null
                ? Objects.requireNonNull(rawData.get(key)).getAsString()
                : null;
    }

    @Nullable
    private List<ChromeRDCLexicalRule> getIngressRulesFromRawData(RawData rawData) {
        RawProperty ingressesRawProperty = rawData.get("rules");
        return getChromeRDCLexicalRulesFromRawProperty(ingressesRawProperty);
    }

    @Nullable
    private List<ChromeRDCLexicalRule> getEgressRulesFromRawData(RawData rawData) {
        RawProperty egressesRawProperty = rawData.get("egresses");
        return getChromeRDCLexicalRulesFromRawProperty(egressesRawProperty);
    }

    @Nullable
    private List<ChromeRDCLexicalRule> getChromeRDCLexicalRulesFromRawProperty(RawProperty rawProperty) {
        List<ChromeRDCLexicalRule> rules;

        // A missing key or a non-array value yields null rather than an empty list, so callers
        // must handle both null and empty.
        if (rawProperty == null || rawProperty.getAsArray() == null) {
            rules = null;
        } else {
            RawArray rawRulesArray = rawProperty.getAsArray();
            rules = new ArrayList<>();
            // Each entry must be a map with a non-empty "rule" string, and other entries are
            // dropped. For example, [{"rule":"a"},{"rule":""},{}] gives one rule with expression
            // "a".
            for (RawProperty rule : rawRulesArray) {
                RawMap ruleRawMap = rule.getAsMap();
                if (ruleRawMap != null && ruleRawMap.get("rule") != null) {
                    RawProperty ruleRawMapRawString = ruleRawMap.get("rule");
                    if (ruleRawMapRawString != null && !StringUtils.isEmpty(ruleRawMapRawString.getAsString())) {
                        ChromeRDCLexicalRule lexicalRule = new ChromeRDCLexicalRule(ruleRawMapRawString.getAsString());
                        rules.add(lexicalRule);
                    }
                }
            }
        }
        return rules;
    }

    /**
     * Null unless the key holds an array. Entries that are not numbers are skipped.
     */
    @Nullable
    private List<Float> getFloatsFromRawData(RawData rawData, String key) {
        final RawProperty property = rawData.get(key);
        if (property == null || property.getAsArray() == null) {
            return null;
        }
        final List<Float> values = new ArrayList<>();
        // Order is kept, so [4, 8] becomes [4.0, 8.0]. An empty array gives an empty list, not
        // null.
        for (RawProperty value : property.getAsArray()) {
            if (value.getAsNumber() != null) {
                values.add(value.getAsNumber().floatValue());
            }
        }
        return values;
    }

    private Boolean getBooleanFromRawData(RawData rawData, String key) {
        // Only a value of BOOLEAN type is read. A missing key or any other type gives null, which
        // the sticky and underline getters later turn into false.
        return rawData.get(key) != null
                && Objects.requireNonNull(rawData.get(key)).getType() == RawProperty.ItemType.BOOLEAN
                ? Objects.requireNonNull(rawData.get(key)).getAsBoolean()
                : null;
    }
}
