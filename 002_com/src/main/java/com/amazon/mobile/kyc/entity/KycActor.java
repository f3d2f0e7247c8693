package com.amazon.mobile.kyc.entity;

/**
 * A part of the app that calls or is called: its id (a URL, a plug-in action, a class and
 * method) and its kind.
 */
public final class KycActor {
    private final String mId;
    private final KycActorType mType;

    public KycActor(String id, KycActorType type) {
        mId = id;
        mType = type;
    }

    @Override
    public String toString() {
        return mType + ":" + mId;
    }
}
