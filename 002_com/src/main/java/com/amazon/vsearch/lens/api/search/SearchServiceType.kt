package com.amazon.vsearch.lens.api.search

/**
 * The search service that a lens search asks for, and that answered a LensResult. The image and
 * camera search builders map each one but STYLESNAP to its flow module.
 */
enum class SearchServiceType {
    VSEARCH,
    BARCODE,
    BARCODE_RAW,
    SMILECODE,
    SMILECODE_RAW,
    DATAMATRIX,
    QRCODE,
    STYLESNAP
}
