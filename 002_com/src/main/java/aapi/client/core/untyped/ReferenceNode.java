/*
 * Represents a tree node whose data points to further resources, answering which child identities
 * it has and each child's path and expected type. build() parses the raw entity's data once into
 * an InlinedResourceReferenceExtractor and hands it to SimpleReferenceNode, whose lookups delegate
 * to it. Because that parse throws when it finds no references, a reference node can only be built
 * from data containing at least one.
 */
package aapi.client.core.untyped;

import java.util.Objects;
import java.util.Set;

public interface ReferenceNode extends UntypedNode {

    Set<String> childrenIdentities();

    String childPath(String identity);

    String childExpectedType(String identity);

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private RawEntity rawEntity;
        private ReferenceNode parent;
        private String path;
        private UntypedNode.Type nodeType = UntypedNode.Type.REFERENCE;
        private InlinedResourceReferenceExtractor inlinedResourceReferenceExtractor;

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

        /**
         * rawEntity and its data must be set before build(); the parse runs here, before the base
         * constructor checks that path is non-null.
         */
        public ReferenceNode build() {
            Objects.requireNonNull(rawEntity);
            Objects.requireNonNull(rawEntity.data());
            this.inlinedResourceReferenceExtractor = InlinedResourceReferenceExtractor.parse(rawEntity.data());
            return new SimpleReferenceNode(this);
        }
    }

    class SimpleReferenceNode extends AbstractUntypedNode implements ReferenceNode {

        private InlinedResourceReferenceExtractor inlinedResourceReferenceExtractor;

        SimpleReferenceNode(ReferenceNode.Builder builder) {
            super(builder.nodeType, builder.rawEntity, builder.parent, builder.path);
            this.inlinedResourceReferenceExtractor = builder.inlinedResourceReferenceExtractor;
        }

        @Override
        public Set<String> childrenIdentities() {
            // These are the identities the extractor found, as decimal strings, and are the keys
            // accepted by childPath and childExpectedType.
            return inlinedResourceReferenceExtractor.inlinedIdentities();
        }

        @Override
        public String childPath(String identity) {
            // The child's path is the URL recorded for that identity, or null for an identity that
            // is not a child.
            return inlinedResourceReferenceExtractor.inlinedUrl(identity);
        }

        @Override
        public String childExpectedType(String identity) {
            return inlinedResourceReferenceExtractor.inlinedExpectedType(identity);
        }
    }

}
