/*
 * Data-matrix result: keeps the engine content as the code and reports FLOW_DATA_MATRIX, so
 * callers can pick it out by content type.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

public class FlowDataMatrixObjectInfo extends FlowObjectInfo {
    private String dataMatrixCode;

    public FlowDataMatrixObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        this.dataMatrixCode = objectInfo.getContent();
    }

    public String getDataMatrixCode() {
        return dataMatrixCode;
    }

    @Override
    public FlowContentType getFlowContentType() {
        return FlowContentType.FLOW_DATA_MATRIX;
    }
}
