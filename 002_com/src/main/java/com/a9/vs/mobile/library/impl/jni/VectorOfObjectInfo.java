package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

/**
 * Stand-in for the visual search engine's native bindings: a list of recognised objects.
 */
public class VectorOfObjectInfo {
    private final ArrayList<ObjectInfo> mObjects = new ArrayList<ObjectInfo>();

    public long size() {
        return mObjects.size();
    }

    public ObjectInfo get(int i) {
        return mObjects.get(i);
    }

    public void add(ObjectInfo objectInfo) {
        mObjects.add(objectInfo);
    }
}
