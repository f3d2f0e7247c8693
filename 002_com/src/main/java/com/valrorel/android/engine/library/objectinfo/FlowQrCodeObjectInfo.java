/*
 * QR-code result: stores the engine content as the code string and reports FLOW_QR_CODE, so
 * callers can select it by content type.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

public class FlowQrCodeObjectInfo extends FlowObjectInfo {
    private String qrCodeString;
    public FlowQrCodeObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        this.qrCodeString = objectInfo.getContent();
    }

    public String getQrCode() {
        return qrCodeString;
    }

    @Override
    public FlowContentType getFlowContentType() {
        return FlowContentType.FLOW_QR_CODE;
    }
}
