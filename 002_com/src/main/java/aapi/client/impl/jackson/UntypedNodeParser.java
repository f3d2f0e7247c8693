/*
 * Turns JSON response bodies, one entity per call, into a tree of untyped nodes linked by
 * identity. A body that contains any reference becomes a ReferenceNode, which registers itself as
 * the parent of each child identity it lists; any other body becomes a LeafNode. Before building
 * its node, each parseBody blocks under a shared lock until an earlier call has registered a
 * parent for that identity; identity "0" is exempt. This lets children parsed on other threads
 * wait for their parent, and updateParent wakes them. Each node is stored in UntypedNodes and
 * passed to the publisher, and handleMissingSubResources later publishes whatever UntypedNodes
 * reports as unpublished.
 */
package aapi.client.impl.jackson;

import aapi.client.core.EntityParser;
import aapi.client.core.MediaType;
import aapi.client.core.types.Node;
import aapi.client.core.untyped.EntityHeaders;
import aapi.client.core.untyped.LeafNode;
import aapi.client.core.untyped.RawEntity;
import aapi.client.core.untyped.ReferenceNode;
import aapi.client.core.untyped.UntypedNode;
import aapi.client.core.untyped.UntypedNodes;
import aapi.client.http.Http;
import aapi.client.impl.RequestContext;
import aapi.client.io.ParsingContext;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

public class UntypedNodeParser implements EntityParser {
    /**
     * Guards both the parent registrations in untypedNodes and conditionMap. Each waiting identity
     * gets its own Condition from this lock.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Map<String, Condition> conditionMap = new HashMap<>();
    private UntypedNodes untypedNodes = new UntypedNodes();
    private BiConsumer<UntypedNode, RequestContext> publisher;

    public UntypedNodeParser(BiConsumer<UntypedNode, RequestContext> publisher) {
        this.publisher = publisher;
    }

    public void handleMissingSubResources(RequestContext requestContext) {
        for (UntypedNode untypedNode : untypedNodes.getUnPublishNodes()) {
            publisher.accept(untypedNode, requestContext);
        }
    }

    @Override
    public void parseBody(byte[] bytes, Http.Status status,
            String entityType, String identity,
            EntityHeaders headers,
            MediaType mediaType,
            RequestContext meta) throws IOException {
        // Blocks until another call registers this identity's parent. A caller whose thread must
        // still parse that parent would therefore wait here for good.
        ReferenceNode parent = getParent(identity);

        boolean noData = bytes.length == 0;
        Node data = Node.Obj.builder().build();
        UntypedNode.Type rawEntityType;

        if (parent != null) {
            String expectedType = parent.childExpectedType(identity);
            // A child with a non-2xx status and an empty body gets a synthetic object in place of
            // data. For example, 404 gives status 404 plus details holding a message, the child's
            // url and its expected type. Such a node still becomes a LEAF, because noData holds.
            if (isErrorStatus(status) && noData) {
                data = Node.Obj.builder()
                        .add("status", status.code())
                        .add("details",
                                Node.Obj.builder()
                                        .add("message", "Failed to retrieve resource. EntityType:" + entityType)
                                        .add("url", parent.childPath(identity))
                                        .add("expectedType", expectedType)
                                        .build())
                        .build();
            }
        }
        RawEntity rawEntity;
        try (ParsingContext parsingContext = new ParsingContext(meta, mediaType);
             JsonParser jsonParser = JacksonImpl.JSON_FACTORY.createParser(bytes)) {
            JacksonTokenReader jacksonTokenReader = new JacksonTokenReader(jsonParser, parsingContext);
            // For an empty body the parser is never read. The type is LEAF, and data stays either
            // the empty object or the synthetic error object.
            if (noData) {
                rawEntityType = UntypedNode.Type.LEAF;
            } else {
                data = Node.parse(jacksonTokenReader);
                rawEntityType = guessRawEntityType(data);
            }
            rawEntity = RawEntity.builder()
                    .identity(identity)
                    .type(entityType)
                    .entityHeaders(headers)
                    .data(data)
                    .bytes(bytes)
                    .status(status)
                    .build();
        }

        UntypedNode untypedNode;
        if (rawEntityType == UntypedNode.Type.REFERENCE) {
            ReferenceNode refNode = ReferenceNode.builder()
                    .rawEntity(rawEntity)
                    .parent(parent)
                    .path(getReferenceNodePath(parent, identity, meta))
                    .build();
            // Registering each child only after this node exists wakes any thread already waiting
            // in getParent for that child.
            refNode.childrenIdentities().stream().forEach(childIdentity -> updateParent(refNode, childIdentity));
            untypedNode = refNode;
        } else {
            untypedNode = LeafNode.builder()
                    .rawEntity(rawEntity)
                    .parent(parent)
                    .path(getLeafNodePath(parent, identity, meta))
                    .build();
        }

        // For a duplicate identity the first stored node is kept, but the new node is still
        // published on the next line.
        untypedNodes.putIfAbsent(identity, untypedNode);

        publisher.accept(untypedNode, meta);
    }

    private boolean isErrorStatus(Http.Status status) {
        return !status.is2xx();
    }

    private ReferenceNode getParent(String identity) {
        lock.lock();
        try {
            ReferenceNode parentNode = untypedNodes.getParent(identity);

            // The loop checks again after every wake-up, because await can return before this
            // identity's parent is set. Identity "0" returns right away, possibly with a null
            // parent.
            while (!"0".equals(identity) && parentNode == null) {
                Condition condition = lock.newCondition();
                conditionMap.put(identity, condition);
                condition.await();
                parentNode = untypedNodes.getParent(identity);
            }

            return parentNode;
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the exception as unchecked, so callers
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new RuntimeException(String.format("Interrupted to getParent of identity %s.", identity), e);
        } finally {
            lock.unlock();
        }
    }

    private void updateParent(ReferenceNode parent, String identity) {
        lock.lock();
        try {
            untypedNodes.putToParent(identity, parent);
            // Signals only if a thread has registered a Condition for this identity, and wakes one
            // waiter on it.
            if (conditionMap.get(identity) != null) {
                conditionMap.get(identity).signal();
            }
        } finally {
            lock.unlock();
        }
    }

    UntypedNode.Type guessRawEntityType(Node node) {
        if (isContainRef(node)) {
            return UntypedNode.Type.REFERENCE;
        } else {
            return UntypedNode.Type.LEAF;
        }
    }

    /**
     * Searches depth first and returns true at the first Ref found anywhere in nested objects or
     * lists. Scalars and null give false. For example, {"a":[1,{"b":ref}]} gives true through the
     * list, then the inner object.
     */
    private boolean isContainRef(Node node) {
        if (node == null) {
            return false;
        }
        if (node.isRef()) {
            return true;
        } else if (node.isObject()) {
            for (Map.Entry<String, Node> stringNodeEntry : ((Node.Obj) node).fields().entrySet()) {
                if (isContainRef(stringNodeEntry.getValue())) {
                    return true;
                }
            }
            return false;
        } else if (node.isList()) {
            for (Node listNode : node.asList()) {
                if (isContainRef(listNode)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A node with no parent is at root level and takes the request path. A child takes the path
     * its parent assigns to that identity.
     */
    private String getReferenceNodePath(ReferenceNode parentNode, String identity, RequestContext meta) {
        if (parentNode == null) {
            return meta.requestPath();
        }
        return parentNode.childPath(identity);
    }

    private String getLeafNodePath(ReferenceNode parentNode, String identity, RequestContext meta) {
        if (parentNode != null) {
            return parentNode.childPath(identity);
        }
        //top level leaf node without a parent: use the request path
        return meta.requestPath();
    }

    @Override
    public void write(OutputStream out, Object entity)
            throws IOException {
        // Closing the generator at the end of the block flushes what writeValue produced to out.
        try (JsonGenerator jsonGenerator = JacksonImpl.JSON_FACTORY.createGenerator(out)) {
            JacksonImpl.OBJECT_MAPPER.writeValue(jsonGenerator, entity);
        }
    }

    @Override
    public <T> T parse(InputStream in, MediaType mediaType,
            RequestContext meta)
            throws IOException {
        return null;
    }

    @Override
    public String structure() {
        return "json";
    }
}
