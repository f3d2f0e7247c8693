/*
 * Holds the settings for one button of the store bottom navigation bar: its title, image,
 * identifier, target URI, button type and an optional resource tag, plus optional styling for a
 * cart counter. The six-argument constructor leaves every cart field at its Java default (false,
 * null or 0f). The full constructor takes the numeric cart settings as strings and turns them into
 * floats. Nothing can change the fields after construction, since the class only has getters.
 */
package com.amazon.mShop.storemodes.bottomnav;

import com.amazon.mShop.storemodes.utils.StoreConfigUtils;

/**
 * Class to represent a single button on StoreMode bottom navigation bar
 *
 * Required values are:
 * title, image, itemIdentifier, targetUri, buttonType
 *
 * Optional value is:
 * resourceTag
 *
 * Additional values for displaying cart counter on cart button type:
 * useCustomCartCounter (flag), fullImage, cartCounterColor, cartCounter99LessOffsetX,
 * cartCounter99PlusOffsetX, cartCounterSingleDigitOffsetY, cartCounterDoubleDigitOffsetY,
 * cartCounter99PlusOffsetY, cartCounterSingleDigitFontSize, cartCounterDoubleDigitFontSize
 */
public class StoreBottomNavBarItem {

    private String title;
    private String image;
    private String itemIdentifier;
    private String targetUri;
    private String buttonType;
    /**
     * Boxed so it can stay null when the config gives no numeric tag.
     */
    private Integer resourceTag;

    /**
     * Only the full constructor sets this and the fields below. Items built with the short
     * constructor keep false, null and 0f, and that includes both font sizes.
     */
    private boolean useCustomCartCounter;
    private String fullImage;
    private String cartCounterColor;
    /**
     * The 99Less and 99Plus offsets apply to different counter lengths, and the Y offsets are
     * split by digit count. All of them are stored as floats that have already been parsed.
     */
    private float cartCounter99LessOffsetX;
    private float cartCounter99PlusOffsetX;
    private float cartCounterSingleDigitOffsetY;
    private float cartCounterDoubleDigitOffsetY;
    private float cartCounter99PlusOffsetY;
    private float cartCounterSingleDigitFontSize;
    private float cartCounterDoubleDigitFontSize;

    /**
     * The model uses this constructor when the custom cart counter flag is off.
     */
    public StoreBottomNavBarItem(String title, String image, String itemIdentifier,
                                 String targetUri, String buttonType, Integer resourceTag) {
        this.title = title;
        this.image = image;
        this.itemIdentifier = itemIdentifier;
        this.targetUri = targetUri;
        this.buttonType = buttonType;
        this.resourceTag = resourceTag;
    }

    /**
     * The offsets and font sizes arrive as raw config strings and are parsed here, once, with
     * fixed defaults.
     */
    public StoreBottomNavBarItem(String title, String image, String itemIdentifier,
                                 String targetUri, String buttonType, Integer resourceTag,
                                 boolean useCustomCartCounter, String fullImage, String cartCounterColor,
                                 String cartCounter99LessOffsetX, String cartCounter99PlusOffsetX,
                                 String cartCounterSingleDigitOffsetY, String cartCounterDoubleDigitOffsetY,
                                 String cartCounter99PlusOffsetY, String cartCounterSingleDigitFontSize,
                                 String cartCounterDoubleDigitFontSize){
        this.title = title;
        this.image = image;
        this.itemIdentifier = itemIdentifier;
        this.targetUri = targetUri;
        this.buttonType = buttonType;
        this.resourceTag = resourceTag;
        this.useCustomCartCounter = useCustomCartCounter;
        this.fullImage = fullImage;
        this.cartCounterColor = cartCounterColor;
        // Each offset passes 0f as the default value to parseFloatValueFromString.
        this.cartCounter99LessOffsetX = StoreConfigUtils.parseFloatValueFromString(cartCounter99LessOffsetX, 0f);
        this.cartCounter99PlusOffsetX = StoreConfigUtils.parseFloatValueFromString(cartCounter99PlusOffsetX, 0f);
        this.cartCounterSingleDigitOffsetY = StoreConfigUtils.parseFloatValueFromString(cartCounterSingleDigitOffsetY, 0f);
        this.cartCounterDoubleDigitOffsetY = StoreConfigUtils.parseFloatValueFromString(cartCounterDoubleDigitOffsetY, 0f);
        this.cartCounter99PlusOffsetY = StoreConfigUtils.parseFloatValueFromString(cartCounter99PlusOffsetY, 0f);
        // The font sizes use non-zero defaults instead: 15f for a single digit and 12f for two
        // digits, so a two-digit count is drawn smaller unless the config says otherwise.
        this.cartCounterSingleDigitFontSize = StoreConfigUtils.parseFloatValueFromString(cartCounterSingleDigitFontSize, 15f);
        this.cartCounterDoubleDigitFontSize = StoreConfigUtils.parseFloatValueFromString(cartCounterDoubleDigitFontSize, 12f);
    }


    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public String getButtonType() {
        return buttonType;
    }

    public Integer getResourceTag() {
        return resourceTag;
    }

    /**
     * Returns false for every item built with the six-argument constructor.
     */
    public boolean shouldUseCustomCartCounter() {
        return useCustomCartCounter;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getCartCounterColor() {
        return cartCounterColor;
    }

    public float getCartCounter99LessOffsetX() {
        return cartCounter99LessOffsetX;
    }

    public float getCartCounter99PlusOffsetX() {
        return cartCounter99PlusOffsetX;
    }

    public float getCartCounterSingleDigitOffsetY() {
        return cartCounterSingleDigitOffsetY;
    }

    public float getCartCounterDoubleDigitOffsetY() {
        return cartCounterDoubleDigitOffsetY;
    }

    public float getCartCounter99PlusOffsetY() {
        return cartCounter99PlusOffsetY;
    }

    public float getCartCounterSingleDigitFontSize() {
        return cartCounterSingleDigitFontSize;
    }

    public float getCartCounterDoubleDigitFontSize() {
        return cartCounterDoubleDigitFontSize;
    }
}
