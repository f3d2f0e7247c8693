package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): one material parameter, held in Java.
 */
public class MaterialParameterSetting {
    private String mName;
    private Type mType;
    private TheseusVector4f mValue;

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type value) {
        mType = value;
    }

    public TheseusVector4f getValue() {
        return mValue;
    }

    public void setValue(TheseusVector4f value) {
        mValue = value;
    }

    public enum Type {
        FLOAT,
        FLOAT2,
        FLOAT4,
        BOOL
    }
}
