package com.amazon.mShop.menu.rdc.model;

/**
 * One value of menu data, as JSON gives it: a string, number, boolean, array or map. Each getAs
 * method gives the value only when it is of that type, else null.
 */
public class RawProperty {

    /**
     * The type of the value.
     */
    public enum ItemType {
        STRING,
        NUMBER,
        BOOLEAN,
        ARRAY,
        MAP
    }

    private final ItemType mType;
    private final Object mValue;

    private RawProperty(final ItemType type, final Object value) {
        mType = type;
        mValue = value;
    }

    public RawProperty(final String value) {
        this(ItemType.STRING, value);
    }

    public RawProperty(final Number value) {
        this(ItemType.NUMBER, value);
    }

    public RawProperty(final Boolean value) {
        this(ItemType.BOOLEAN, value);
    }

    public RawProperty(final RawArray value) {
        this(ItemType.ARRAY, value);
    }

    public RawProperty(final RawMap value) {
        this(ItemType.MAP, value);
    }

    public ItemType getType() {
        return mType;
    }

    public String getAsString() {
        return mType == ItemType.STRING ? (String) mValue : null;
    }

    public Number getAsNumber() {
        return mType == ItemType.NUMBER ? (Number) mValue : null;
    }

    public Boolean getAsBoolean() {
        return mType == ItemType.BOOLEAN ? (Boolean) mValue : null;
    }

    public RawArray getAsArray() {
        return mType == ItemType.ARRAY ? (RawArray) mValue : null;
    }

    public RawMap getAsMap() {
        return mType == ItemType.MAP ? (RawMap) mValue : null;
    }

    /**
     * @return a copy whose arrays and maps are copied too
     */
    RawProperty deepCopy() {
        switch (mType) {
            case ARRAY:
                return new RawProperty(((RawArray) mValue).deepCopy());
            case MAP:
                return new RawProperty(((RawMap) mValue).deepCopy());
            default:
                return new RawProperty(mType, mValue);
        }
    }
}
