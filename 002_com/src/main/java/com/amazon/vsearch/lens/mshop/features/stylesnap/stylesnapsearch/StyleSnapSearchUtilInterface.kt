/*
 * Contract for starting a StyleSnap search and cancelling it.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch

interface StyleSnapSearchUtilInterface {
    fun startSearch()
    fun cancelStyleSnapSearch()
}
