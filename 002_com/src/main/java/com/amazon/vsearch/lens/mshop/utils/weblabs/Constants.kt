/*
 * Two weblab name constants shared within this package.
 */
package com.amazon.vsearch.lens.mshop.utils.weblabs

const val DEFAULT_MODE_WEBLAB = "VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371"
const val STL_COMPRESSION_WEBLAB = "VSAR_STL_COMPRESSION_ANDROID_656568"
