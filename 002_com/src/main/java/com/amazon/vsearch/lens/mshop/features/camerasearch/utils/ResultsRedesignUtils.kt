/*
 * Decides whether the redesigned results screen can be shown. It returns false as soon as a
 * required value is missing and logs which one it was. It returns true only when fseID, vsID and
 * winningMetricAlias are all non-blank and there is at least one result source.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils

import com.amazon.mShop.util.DebugUtil

private const val TAG = "ResultsScreenUtils"

/**
 * Determines whether to render redesigned results screen or old results screen
 */
fun shouldShowRedesignedResults(fseID: String?, asins: List<String>?, rvmAsins: String?, winningMetricAlias: String?, vsID : String?): Boolean{
    if(fseID.isNullOrBlank()){
        DebugUtil.Log.d(TAG, "shouldShowRedesignedResults fseID : $fseID was the reason")
        return false
    }
    // Fails only when both sources are missing; either a non-empty asins list or a non-blank
    // rvmAsins string is enough.
    if(asins.isNullOrEmpty() && rvmAsins.isNullOrBlank()){
        DebugUtil.Log.d(TAG, "shouldShowRedesignedResults asins: $asins or $rvmAsins was the reason")
        return false
    }
    if(vsID.isNullOrBlank()){
        DebugUtil.Log.d(TAG, "shouldShowRedesignedResults vsID :$vsID was the reason")
        return false
    }
    if(winningMetricAlias.isNullOrBlank()){
        DebugUtil.Log.d(TAG, "shouldShowRedesignedResults winningMetricAlias :$winningMetricAlias was the reason")
        return false
    }
    return true
}
