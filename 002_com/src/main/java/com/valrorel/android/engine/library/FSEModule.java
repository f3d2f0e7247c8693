package com.valrorel.android.engine.library;

/**
 * Stand-in for the flow state engine (the visual search recognition engine, a native library no
 * registry serves): the recognition modules a mode can ask the engine to run.
 */
public enum FSEModule {
    ADVANCED_TEXT,
    BARCODE,
    BARCODE_128,
    BARCODE_CODE_128,
    CATEGORY,
    DATAMATRIX,
    DATA_MATRIX,
    IMAGEMATCH,
    LOGO,
    QRCODE,
    SHIPPING_LABEL,
    SMILECODE_MOD,
    TWOD_BARCODE,
    VISUAL_SEARCH_SERVICE,
    VSS
}
