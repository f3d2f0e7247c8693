package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

/**
 * base class for advanced text recognition results
 *
 */
public abstract class FlowAdvancedTextObjectInfo extends FlowObjectInfo {
    /**
     * Adds no state; subclasses read their own fields from the same ObjectInfo.
     */
    public FlowAdvancedTextObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
    }
}
