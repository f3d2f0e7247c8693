/*
 * Tracks the nodes of an untyped resource tree by identity, and the reference node each identity
 * hangs under, in two concurrent maps that several threads can fill. Both put methods keep the
 * first value stored for an identity. getUnPublishNodes() compares the two maps. For each child
 * identity that a reference node lists but no stored node carries, it builds a placeholder leaf
 * with status 0 and an error body.
 */
package aapi.client.core.untyped;

import aapi.client.core.types.Node;
import aapi.client.http.Http;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UntypedNodes {
    private ConcurrentMap<String, UntypedNode> untypedNodes = new ConcurrentHashMap<>();
    private ConcurrentMap<String, ReferenceNode> toParent = new ConcurrentHashMap<>();

    public ReferenceNode getParent(String identity) {
        return toParent.get(identity);
    }

    /**
     * The first node stored for an identity is kept; later puts for the same identity are ignored.
     */
    public void putIfAbsent(String identity, UntypedNode node) {
        untypedNodes.putIfAbsent(identity, node);
    }

    /**
     * Get intermediate nodes that are not publish in the untypedNode resource tree
     *
     * @return list of leaf nodes
     */
    public List<UntypedNode> getUnPublishNodes() {
        List<UntypedNode> nodes = new ArrayList<>();
        // Shortcut: when there is exactly one more node than parent link, e.g. 3 nodes and 2
        // links, an empty list is returned without walking any children.
        if (untypedNodes.size() == toParent.size() + 1) return nodes;
        Set<String> identities = untypedNodes.keySet();
        for (UntypedNode node : untypedNodes.values()) {
            if (node.type() != UntypedNode.Type.REFERENCE) continue;
            ReferenceNode referenceNode = (ReferenceNode) node;
            for (String childIdentity : referenceNode.childrenIdentities()) {
                // A missing child listed by two reference nodes gets one placeholder per listing
                // parent.
                if (!identities.contains(childIdentity)) {
                    String childPath = referenceNode.childPath(childIdentity);
                    String childExpectedType = referenceNode.childExpectedType(childIdentity);
                    Http.Status status = new Http.Status(0);
                    // The placeholder's data repeats the status code and records the missing
                    // child's path and expected type under details; bytes are empty.
                    RawEntity entity = RawEntity.builder()
                            .identity(childIdentity)
                            .type(childExpectedType)
                            .status(status)
                            .data(Node.Obj.builder()
                                    .add("status", status.code())
                                    .add("details", Node.Obj.builder()
                                            .add("message", "Failed to retrieve resource.")
                                            .add("path", childPath)
                                            .add("expectedType", childExpectedType)
                                            .build())
                                    .build())
                            .bytes(new byte[0])
                            .build();

                    LeafNode leafNode = LeafNode.builder()
                            .rawEntity(entity)
                            .parent(referenceNode)
                            .path(childPath)
                            .build();

                    nodes.add(leafNode);
                }
            }
        }
        return nodes;
    }

    /**
     * The first parent recorded for an identity is kept; later calls for the same identity are
     * ignored.
     */
    public void putToParent(String identity, ReferenceNode node) {
        toParent.putIfAbsent(identity, node);
    }
}
