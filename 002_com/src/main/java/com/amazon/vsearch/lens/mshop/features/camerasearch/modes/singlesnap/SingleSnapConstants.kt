/*
 * Key names for the fragment's argument bundle and for the search request's body parameters and
 * query metadata, plus the UI mode value.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.singlesnap

const val SS_FSE_ID_KEY = "fseID"
const val SS_SHOW_FIREFLIES_KEY = "showFireFlies"
const val SS_ORIENTATION_KEY = "orientation"
const val SS_METRICS_SUB_PAGE_TYPE_KEY = "metricSubPageType"
const val SS_UI_MODE_KEY = "uiMode"
/**
 * Sent as uiMode and also passed to A9VSLensResultsProcessor.
 */
const val SS_UIMODE_VALUE = "product_search_single_snap"
const val SS_NON_ACCUMULATION_KEY = "nonAccumulationMode"
const val SS_PHOTO_UPLOAD_KEY = "photoUpload"
const val SS_OVERRIDE_ORIENTATION_KEY = "overrideOrientation"
const val SS_QUERY_METADATA_KEY = "query_metadata"
