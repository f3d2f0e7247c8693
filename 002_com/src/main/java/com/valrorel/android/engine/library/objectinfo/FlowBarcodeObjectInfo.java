/*
 * Wraps a barcode result from the native engine, copying its entity type, content and unique id
 * out of the ObjectInfo once in the constructor; the getters then return those stored values.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

public class FlowBarcodeObjectInfo extends FlowObjectInfo {
    private String barcodeType;
    private String barcode;
    private String uniqueId;

    public FlowBarcodeObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        this.barcodeType = objectInfo.getEntityType();
        this.barcode = objectInfo.getContent();
        this.uniqueId = objectInfo.getUniqueID();
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * Holds a type name as a string, and toString returns that string, so CODE_128 prints as
     * "CODE_128".
     */
    public enum BarcodeType {
        CODE_128("CODE_128");

        String typeString;

        private BarcodeType(String type) {
            typeString = type;
        }

        @Override
        public String toString() {
            return typeString;
        }
    }
}
