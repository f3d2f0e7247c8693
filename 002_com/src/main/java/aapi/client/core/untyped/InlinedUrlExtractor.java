package aapi.client.core.untyped;

import aapi.client.core.types.Node;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extract information of inline resource, such as the inline resource identity and an URL pointed
 * to where the inline resource is located.
 *
 */
public interface InlinedUrlExtractor {

  /**
   * Delegates to the simple implementation. It throws RuntimeException when the node holds no
   * reference resources, so callers never receive an empty extractor.
   */
  static InlinedUrlExtractor parse(Node node) {
    return SimpleInlinedUrlExtractor.parse(node);
  }

  /** @return An extract of inline resource identities. */
  Set<String> inlinedIdentities();

  /**
   * Look up URL pointing to where inline resource is located.
   *
   * @param inlineIdentity Inline resource identity.
   * @return null if no URL is found, otherwise the URL.
   */
  String inlinedUrl(String inlineIdentity);

  class SimpleInlinedUrlExtractor implements InlinedUrlExtractor {
    // Key name for inline resource URL and inline resource Identity in Node.
    private static String KEY_URL = "url";
    private static String KEY_IDENTITY = "identity";
    private static String KEY_PROMISES = "promises";
    private static String KEY_RESOURCE = "resource";

    private Map<String, String> identityToUrls;

    private SimpleInlinedUrlExtractor(Map<String, String> identityToUrls) {
      this.identityToUrls = identityToUrls;
    }

    @Override
    public Set<String> inlinedIdentities() {
      // Keys of the map built once in parse. Nothing in this class changes the map after
      // construction.
      return identityToUrls.keySet();
    }

    @Override
    public String inlinedUrl(String inlineIdentity) {
      return identityToUrls.get(inlineIdentity);
    }

    /**
     * Given a reference node, search inlined resource identities and inlined resource URLs
     * recursively.
     *
     * @param node Reference node.
     * @return an InlinedUrlExtractor object, which can be used to look up inlined resource
     *     identities and inlined resource URLs.
     */
    private static InlinedUrlExtractor parse(Node node) {
      Map<String, String> identityToUrls = new HashMap<>();
      findIdentitiesAndFill(node, identityToUrls);
      // An empty result is treated as an error rather than returned as an empty extractor.
      if (identityToUrls.size() > 0) {
        return new SimpleInlinedUrlExtractor(identityToUrls);
      } else {
        throw new RuntimeException("No resources are found in the current reference node.");
      }
    }

    /**
     * A depth-first search (DFS) updating the inline resource identities and inline resource URLs
     * as found.
     *
     * @param node Node to be look at.
     * @param identityToUrls Container for inline resource identities and inline resource URLs.
     */
    private static void findIdentitiesAndFill(Node node, Map<String, String> identityToUrls) {
      // A ref node is a leaf: its referenced resource is read, but it is not searched for further
      // refs.
      if (node.isRef()) {
        Node.Ref refNode = node.asRef();
        Node referencedNode = refNode.referenced();
        Node resourceNode = referencedNode.get(KEY_RESOURCE).get();
        // Identity comes from resource.identity, or else from the first entry of
        // resource.promises. A missing resource, url or identity fails here instead of being
        // skipped.
        Node identityNode =
            resourceNode
                .get(KEY_IDENTITY)
                .orElseGet(
                    () -> resourceNode.get(KEY_PROMISES).get().asList().get(0).get(KEY_IDENTITY).get());

        int identity = identityNode.asInt();
        String url = resourceNode.get(KEY_URL).get().asString();
        // The int identity is stored as its decimal string, e.g. 42 becomes "42". A later ref with
        // the same identity replaces the earlier URL.
        identityToUrls.put(String.valueOf(identity), url);
      } else if (node.isObject()) {
        // Objects and lists are walked recursively with no depth limit. Scalar nodes are ignored.
        Map fields = ((Node.Obj) node).fields();
        fields.keySet().stream()
            .forEach(key -> findIdentitiesAndFill((Node) fields.get(key), identityToUrls));
      } else if (node.isList()) {
        node.asList().stream().forEach(listField -> findIdentitiesAndFill(listField, identityToUrls));
      }
    }
  }
}
