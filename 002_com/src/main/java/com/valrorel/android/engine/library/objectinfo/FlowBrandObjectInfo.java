/*
 * Brand-name text result: the constructor copies the ObjectInfo content into brandName, which
 * getBrandName returns unchanged.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

public class FlowBrandObjectInfo extends FlowAdvancedTextObjectInfo {
    private String brandName;

    public FlowBrandObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        brandName = objectInfo.getContent();
    }

    public String getBrandName() {
        return brandName;
    }
}
