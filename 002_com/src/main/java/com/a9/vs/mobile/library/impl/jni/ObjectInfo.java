package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the visual search engine's native bindings: one object the engine recognised,
 * with its content, where it stands in the frame and the server query that found it.
 */
public class ObjectInfo {
    private final int mId;
    private final String mContent;
    private final String mQueryID;
    private final VectorOfPoint2f mLocation;

    public ObjectInfo(int id, String content, String queryID, VectorOfPoint2f location) {
        mId = id;
        mContent = content;
        mQueryID = queryID;
        mLocation = location;
    }

    public int getId() {
        return mId;
    }

    public String getContent() {
        return mContent;
    }

    public String getQueryID() {
        return mQueryID;
    }

    public VectorOfPoint2f getLocation() {
        return mLocation;
    }
}
