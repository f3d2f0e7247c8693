/*
 * Builds the terminal nodes of the untyped resource tree. The builder collects the raw entity, the
 * parent reference node and the path, and SimpleLeafNode passes them to AbstractUntypedNode with
 * the type fixed to LEAF. Nothing is checked in the builder; the base constructor rejects a null
 * raw entity or path, while a null parent is accepted.
 */
package aapi.client.core.untyped;

public interface LeafNode extends UntypedNode {
    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private RawEntity rawEntity;
        private ReferenceNode parent;
        private String path;
        private UntypedNode.Type nodeType = UntypedNode.Type.LEAF;

        private Builder() {
        }

        public Builder rawEntity(RawEntity rawEntity) {
            this.rawEntity = rawEntity;
            return this;
        }

        public Builder parent(ReferenceNode parent) {
            this.parent = parent;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public LeafNode build() {
            return new SimpleLeafNode(this);
        }
    }

    class SimpleLeafNode extends AbstractUntypedNode implements LeafNode {
        private SimpleLeafNode(LeafNode.Builder builder) {
            super(builder.nodeType, builder.rawEntity, builder.parent, builder.path);
        }
    }

}
