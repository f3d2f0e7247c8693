package com.valrorel.android.engine.library.objectinfo;

/**
 * Stand-in for the flow state engine: the kinds of content a recognised object holds.
 */
public enum FlowContentType {
    FLOW_BARCODE,
    FLOW_TEXT,
    FLOW_IMAGE_MATCH,
    FLOW_LOGO,
    FLOW_CATEGORY,
    FLOW_QR_CODE,
    FLOW_DATA_MATRIX,
    FLOW_DIRECTED_RESULT
}
