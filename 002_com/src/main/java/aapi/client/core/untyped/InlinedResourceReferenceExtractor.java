/*
 * Walks an entity's data tree and records, for each referenced resource identity, the URL it lives
 * at and the type expected for it. parse() fills two maps keyed by the same identity strings
 * through a recursive descent, then fails if nothing was found, so every extractor it returns
 * holds at least one identity. The query methods only read those maps; an identity the walk never
 * saw gets null from inlinedUrl and inlinedExpectedType.
 */
package aapi.client.core.untyped;

import aapi.client.core.types.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InlinedResourceReferenceExtractor {
    Set<String> inlinedIdentities();

    String inlinedUrl(String identity);

    String inlinedExpectedType(String identity);

    static InlinedResourceReferenceExtractor parse(Node node) {
        return SimpleInlinedResourceReferenceExtractor.parse(node);
    }

    class SimpleInlinedResourceReferenceExtractor implements InlinedResourceReferenceExtractor {

        private Map<String, String> identityToUrls;
        private Map<String, String> identityToExpectedTypes;

        private SimpleInlinedResourceReferenceExtractor(Map<String, String> identityToUrls,
                                                        Map<String, String> identityToExpectedTypes) {
            this.identityToUrls = identityToUrls;
            this.identityToExpectedTypes = identityToExpectedTypes;
        }

        @Override
        public Set<String> inlinedIdentities() {
            return identityToUrls.keySet();
        }

        @Override
        public String inlinedUrl(String identity) {
            return identityToUrls.get(identity);
        }

        @Override
        public String inlinedExpectedType(String identity) {
            return identityToExpectedTypes.get(identity);
        }

        private static InlinedResourceReferenceExtractor parse(Node node) {

            Map<String, String> identityToUrls = new HashMap<>();
            Map<String, String> identityToExpectedTypes = new HashMap<>();

            findIdentitiesAndFill(node, identityToUrls, identityToExpectedTypes);
            // An empty result is an error, so ReferenceNode.Builder.build() fails instead of
            // producing a node with no children.
            if (identityToUrls.size() <= 0) {
                throw new RuntimeException("No resources are found in the current reference node.");
            }

            return new SimpleInlinedResourceReferenceExtractor(identityToUrls, identityToExpectedTypes);
        }

        /**
         * Depth-first walk: reference nodes are read but not descended into, objects and lists are
         * recursed into field by field and element by element, and any other node is ignored.
         */
        private static void findIdentitiesAndFill(Node node,
                                                  final Map<String, String> identityToUrls,
                                                  final Map<String, String> identityToExpectedTypes) {

            if (node.isRef()) {
                Node resource = node.asRef().referenced().get(EntityConstants.KEY_RESOURCE).get();
                String url = resource.get(EntityConstants.KEY_URL).get().asString();
                // A resource with its own identity yields one entry whose expected type is the
                // first element of its types list; otherwise each promise yields an entry sharing
                // the resource's URL, e.g. promises 4 and 5 under URL u give 4→u and 5→u, each
                // with its own type.
                if (resource.get(EntityConstants.KEY_IDENTITY).isPresent()) {
                    // Identities are read as ints and stored as decimal strings, so 7 becomes "7";
                    // a later reference with the same identity overwrites the earlier URL and
                    // type.
                    String key = String.valueOf(resource.get(EntityConstants.KEY_IDENTITY).get().asInt());
                    identityToUrls.put(key, url);
                    identityToExpectedTypes.put(key,
                            resource.get(EntityConstants.KEY_TYPES)
                                    .get().asList().get(0).asString());
                } else {
                    for (Node promise : resource.get(EntityConstants.KEY_PROMISES).get().asList()) {
                        String key = String.valueOf(promise.get(EntityConstants.KEY_IDENTITY).get().asInt());
                        String type = promise.get(EntityConstants.KEY_TYPE).get().asString();
                        identityToUrls.put(key, url);
                        identityToExpectedTypes.put(key, type);
                    }
                }
            } else if (node.isObject()) {
                // The cast relies on isObject() meaning the node is a Node.Obj.
                Map<String, Node> objects = ((Node.Obj) node).fields();
                Set<String> keys = objects.keySet();
                keys.stream()
                        .forEach(s -> {
                                    findIdentitiesAndFill(objects.get(s),
                                            identityToUrls,
                                            identityToExpectedTypes);
                                }
                        );
            } else if (node.isList()) {
                List<Node> nodes = node.asList();
                nodes.stream().forEach(n -> {
                    findIdentitiesAndFill(n, identityToUrls, identityToExpectedTypes);
                });
            }

        }
    }
}
