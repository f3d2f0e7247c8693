package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

/**
 * This file contains MIM related constants that can be used across different classes
 */
const val MSHOP_FL_PREFIX = "mshop_ap_am_fl"

// Bundle keys for the initial MIM results screen params.
const val MIM_ORIGINAL_TEXT_KEYWORD = "MIM_ORIGINAL_TEXT_KEYWORD"
/**
 * Written by MIMInitialResultsScreenParams and read by it, by MIMReformulationQueryParams and by
 * MIMMetricLogger, so renaming changes what all three read.
 */
const val MIM_ORIGINAL_QUERY_ID = "MIM_ORIGINAL_QUERY_ID"
const val MIM_ORIGINAL_QUERY_DECRYPTION_KEY = "MIM_ORIGINAL_QUERY_DECRYPTION_KEY"
const val MIM_ORIGINAL_FSE_ID = "MIM_ORIGINAL_FSE_ID"
const val MIM_ORIGINAL_REF_MARKER = "MIM_ORIGINAL_REF_MARKER"
const val MIM_ORIGINAL_WINNING_METRIC_ALIAS = "MIM_ORIGINAL_WINNING_METRIC_ALIAS"
const val MIM_ASINS = "MIM_ASINS"

// Key used to represent the text keyword entered by the user for reformulation
const val MIM_TEXT_KEYWORD = "MIM_TEXT_KEYWORD"

// Keys used to pass relevant A9VS session data points into MIM results
const val MIM_A9VS_MODE_SESSION_ID = "MIM_A9VS_MODE_SESSION_ID"
/**
 * Read by createMIMMetricLoggerFromBundle; if a value is missing or blank, it is left out of the
 * logged session data.
 */
const val MIM_A9VS_SESSION_ID = "MIM_A9VS_SESSION_ID"
const val MIM_A9VS_NAV_SESSION_ID = "MIM_A9VS_NAV_SESSION_ID"

// Key used to determine whether search submit should be logged
const val MIM_SHOULD_LOG_SEARCH_SUBMIT = "MIM_SHOULD_LOG_SEARCH_SUBMIT"
