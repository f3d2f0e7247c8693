/*
 * Declares the common shape of resource tree nodes: a kind (REFERENCE or LEAF), the raw entity
 * behind the node, its parent reference node and its path. AbstractUntypedNode stores these four
 * values in final fields and rejects a null raw entity or path, while parent may be null.
 */
package aapi.client.core.untyped;

import java.util.Objects;

public interface UntypedNode {

    /**
     * type() lets code such as UntypedNodes tell the kinds apart before casting to ReferenceNode.
     */
    enum Type {REFERENCE, LEAF}

    Type type();

    RawEntity rawEntity();

    ReferenceNode parent();

    String path();

    abstract class AbstractUntypedNode implements UntypedNode {

        private final Type nodeType;
        private final RawEntity rawEntity;
        private final ReferenceNode parent;
        private final String path;

        AbstractUntypedNode(Type nodeType, RawEntity rawEntity, ReferenceNode parent, String path) {
            Objects.requireNonNull(rawEntity);
            Objects.requireNonNull(path);

            this.nodeType = nodeType;
            this.rawEntity = rawEntity;
            this.parent = parent;
            this.path = path;
        }

        @Override
        public Type type() {
            return nodeType;
        }

        @Override
        public RawEntity rawEntity() {
            return rawEntity;
        }

        @Override
        public ReferenceNode parent() {
            return parent;
        }

        @Override
        public String path() {
            return path;
        }
    }
}
