package com.amazon.mobile.mash.jungo;

/**
 * The kind of a message: the contract that handles it and the name of the contract's method.
 */
public final class MessageType {
    private final String mContract;
    private final String mName;

    private MessageType(String contract, String name) {
        mContract = contract;
        mName = name;
    }

    public static MessageType create(String contract, String name) {
        return new MessageType(contract, name);
    }

    public String getContract() {
        return mContract;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mContract + "." + mName;
    }
}
