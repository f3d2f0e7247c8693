package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the visual search engine's native bindings: one object the engine recognised,
 * with its content, where it stands in the frame, the server query that found it, what kind of
 * entity it is, its tag (JSON from the server) and the other candidates that matched it.
 */
public class ObjectInfo {
    private final int mId;
    private final String mContent;
    private final String mQueryID;
    private final VectorOfPoint2f mLocation;
    private final String mQueryStr;
    private final String mEntityType;
    private final String mUniqueID;
    private final String mTag;
    private final VectorOfObjectInfo mAlternatives;

    public ObjectInfo(int id, String content, String queryID, VectorOfPoint2f location, String queryStr,
            String entityType, String uniqueID, String tag, VectorOfObjectInfo alternatives) {
        mId = id;
        mContent = content;
        mQueryID = queryID;
        mLocation = location;
        mQueryStr = queryStr;
        mEntityType = entityType;
        mUniqueID = uniqueID;
        mTag = tag;
        mAlternatives = alternatives;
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

    public String getQueryStr() {
        return mQueryStr;
    }

    public String getEntityType() {
        return mEntityType;
    }

    public String getUniqueID() {
        return mUniqueID;
    }

    public String getTag() {
        return mTag;
    }

    public VectorOfObjectInfo getAlternatives() {
        return mAlternatives;
    }
}
