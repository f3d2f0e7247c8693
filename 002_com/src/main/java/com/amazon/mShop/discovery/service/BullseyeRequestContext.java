package com.amazon.mShop.discovery.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One request for the evaluation of bullseye segments: the segments of the menu nodes, each once,
 * and for every segment the nodes that it decides.
 */
public class BullseyeRequestContext {

    /** By segment, in the order the segments are first met; the URL and the response follow it. */
    private final Map<String, List<String>> mSegmentToNodes = new LinkedHashMap<>();

    /**
     * @param nodeToSegmentMap the bullseye segment of each menu node
     */
    public BullseyeRequestContext(final Map<String, String> nodeToSegmentMap) {
        for (final Map.Entry<String, String> entry : nodeToSegmentMap.entrySet()) {
            List<String> nodes = mSegmentToNodes.get(entry.getValue());
            if (nodes == null) {
                nodes = new ArrayList<>();
                mSegmentToNodes.put(entry.getValue(), nodes);
            }
            nodes.add(entry.getKey());
        }
    }

    /** @return the segments, each once, always in the same order */
    public Set<String> getBullseyeSegments() {
        return mSegmentToNodes.keySet();
    }

    /** @return the nodes of each segment */
    public Map<String, List<String>> getReverseSegmentToNodeMap() {
        return mSegmentToNodes;
    }
}
