/*
 * Text result that copies the engine's query string, entity type and recognised text in the
 * constructor, alongside the id, box and content kept by the base class.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

public class FlowTextObjectInfo extends FlowObjectInfo {
    private String queryString;
    private String entityType;
    private String textString;

    public FlowTextObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        this.queryString = objectInfo.getQueryStr();
        this.entityType = objectInfo.getEntityType();
        this.textString = objectInfo.getContent();
    }
}
