/*
 * Merges bounding-box responses that share a nonzero merged ID into one filtered entry, and
 * translates between raw and filtered positions. The constructor builds both public structures in
 * one pass. filteredBBXResponses keeps the first response of each group, and
 * filteredPositionToBBXPositionMap lists every raw index in each filtered entry. Both lookup
 * methods scan that map.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

import com.amazon.vsearch.lens.mshop.features.stylesnap.model.BoundingBoxResponse

class FilteredBBXHelper(bbxResponse: List<BoundingBoxResponse>) {
    private var bbxResponses: MutableList<BoundingBoxResponse> = mutableListOf()
    val filteredPositionToBBXPositionMap = mutableMapOf<Int, MutableList<Int>>()
    val filteredBBXResponses = mutableListOf<BoundingBoxResponse>()
    init {
        bbxResponses = bbxResponse as MutableList<BoundingBoxResponse>
        setFilteredPositionToBBXPositionMap(bbxResponse)
    }
    private fun setFilteredPositionToBBXPositionMap(
        list: List<BoundingBoxResponse>
    ) {
        // Holds one merged ID per filtered index, in the same order, so indexOf on a nonzero ID
        // gives the filtered index of its group; repeated zeros are never looked up.
        val mergedIdList = mutableListOf<Int>()
        var filteredBBXListIndex = 0
        // Example: merged IDs [0, 5, 5, 0] give filtered entries 0 to [0], 1 to [1, 2] and 2 to
        // [3], and keep raw responses 0, 1 and 3.
        list.forEachIndexed { index, bbxResponse ->
            val currentMergedIdForBBX = bbxResponse.mergedId
            // If mergeId is 0 then it is a non-overlapping BBX
            if (currentMergedIdForBBX == 0) {
                mergedIdList.add(currentMergedIdForBBX)
                filteredBBXResponses.add(bbxResponse)
                filteredPositionToBBXPositionMap[filteredBBXListIndex] = mutableListOf(index)
            } else if (currentMergedIdForBBX in mergedIdList) {
                val bbxPositionsForCurrentId =
                    filteredPositionToBBXPositionMap[mergedIdList.indexOf(currentMergedIdForBBX)]!!
                bbxPositionsForCurrentId.add(index)
                filteredPositionToBBXPositionMap[mergedIdList.indexOf(currentMergedIdForBBX)] =
                    bbxPositionsForCurrentId
                // merged into an existing filtered position, so the filtered index does not advance
                return@forEachIndexed
            } else {
                mergedIdList.add(currentMergedIdForBBX)
                filteredBBXResponses.add(bbxResponse)
                filteredPositionToBBXPositionMap[filteredBBXListIndex] = mutableListOf(index)
            }
            filteredBBXListIndex += 1
        }
    }
    /**
     * Returns the filtered index whose group holds the raw position, so raw 2 gives 1 in the
     * example above; a position found in no group is returned unchanged.
     */
    fun getFilteredBBXPositionFromRawPosition(position: Int) : Int? {
        filteredPositionToBBXPositionMap.forEach { (filteredPos, rawPos) ->
            rawPos ?: return@forEach

            val listOfRawBBXPosition = mutableListOf<Int>()
            rawPos.let {
                listOfRawBBXPosition.addAll(it)
            }
            if(listOfRawBBXPosition.contains(position) ) {
                return filteredPos
            }
        }
        return position
    }

    /**
     * Returns every raw index merged with the given one, itself included, in ascending order, so
     * raw 2 gives [1, 2]; a position in no group, null included, comes back alone.
     */
    fun getMergedPositionsFromRawPosition(position: Int?) : List<Int?> {
        filteredPositionToBBXPositionMap.forEach { (_, rawPos) ->
            rawPos ?: return@forEach
            val listOfRawBBXPosition = mutableListOf<Int>()
            rawPos.let {
                listOfRawBBXPosition.addAll(it)
            }
            if(listOfRawBBXPosition.contains(position) ) {
                return listOfRawBBXPosition
            }
        }
        // return the same filter bbx position if there is no mapping found
        return listOf(position)
    }
}
