package aapi.client.impl;

import aapi.client.core.Route;
import aapi.client.spi.ContractRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Parses request paths into {@link Route} objects using a trie built from contract registry data.
 */
final class RouteParser {

  /**
   * Only null and empty strings are rejected; these come from leading, trailing or doubled
   * slashes. Whitespace segments are kept.
   */
  private static final class StringPredicates {
    static final Predicate<String> NOT_BLANK = s -> s != null && !s.isEmpty();
  }

  private final RouteTrie<ContractRepository.Resources.Meta> routes = new RouteTrie<>();

  /**
   * Creates a parser backed by the provided resource registry snapshot.
   */
  RouteParser(ContractRepository.Resources resources) {
    for (ContractRepository.Resources.Meta next : resources.allResources()) {
      for (String header : next.validPaths()) {
        String[] split = header.split("/");
        // A segment starting with ':' becomes a variable named by the rest, so ":id" becomes
        // variable "id".
        PartSequence key =
            new PartSequence(
                Arrays.stream(split)
                    .filter(StringPredicates.NOT_BLANK)
                    .map(
                        eachPart ->
                            eachPart.startsWith(":")
                                ? Part.variable(eachPart.substring(1))
                                : Part.nonVarLiteral(eachPart))
                    .collect(Collectors.toList()));
        routes.add(key, next);
      }
    }
  }

  /**
   * Parses a request path into a {@link Route} containing resolved path variables.
   */
  Route parse(String requestPath) {
    // Request segments are Literal parts, so they can match either a registered literal or a
    // variable.
    String[] split = requestPath.split("/");
    List<Part> parts =
        Arrays.stream(split)
            .filter(StringPredicates.NOT_BLANK)
            .map(Part::literal)
            .collect(Collectors.toList());
    PartSequence key = new PartSequence(parts);
    ParameterCollector collector = new ParameterCollector();
    // The matched value is ignored; only the visited parameters matter. When a path stops matching
    // part way, the variables met before that point are still returned.
    routes.get(key, collector);
    return new Route(collector.params);
  }

  /** A collector of path parameters. */
  private static final class ParameterCollector
      implements Visitor<ContractRepository.Resources.Meta> {
    private final Map<String, String> params = new HashMap<>();

    @Override
    public void visit(Part part, Node<ContractRepository.Resources.Meta> node) {
      // For a variable node, its key's text is the variable name and the matched request part is
      // the value.
      if (node.key().type() == Part.Type.Variable) {
        String key = String.valueOf(node.key());
        // The -1 limit keeps trailing empty strings. "a,b," gives three values and "" gives one
        // empty value, so get(0) below always has an element.
        String[] values = splitVarargValues(String.valueOf(part));
        List<String> unescapedValues = unescapeValues(values);
        // Only the first of the comma separated values is kept.
        params.put(key, unescapedValues.get(0));
      }
    }

    private String[] splitVarargValues(String commaSeparatedValues) {
      return commaSeparatedValues.split(",", -1);
    }

    private List<String> unescapeValues(String[] values) {
      return Arrays.stream(values).map(this::unescapeValue).collect(Collectors.toList());
    }

    private String unescapeValue(String s) {
      try {
        // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
        // percent escape.
        return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
      } catch (UnsupportedEncodingException e) {
        // UTF-8 is always supported, so this is not expected to be reached.
        throw new RuntimeException(e);
      }
    }
  }

  /** Visited at each matching {@link Node} while walking the trie along a path. */
  private interface Visitor<V> {
    void visit(Part keyPartValue, Node<V> node);
  }

  /** Sequence of parts of a route. */
  private static class PartSequence implements Iterable<Part> {

    private final List<Part> parts;

    PartSequence(List<Part> parts) {
      this.parts = Collections.unmodifiableList(parts);
    }

    @Override
    public Iterator<Part> iterator() {
      return parts.iterator();
    }
  }

  /** Part of a route. */
  private static final class Part {

    enum Type {
      /**
       * NonVarLiteral and Literal share group 1, so a request literal equals a registered literal
       * with the same text. hashCode uses the group for the same reason.
       */
      NonVarLiteral(1), Literal(1), Variable(2),;

      private final int group;

      Type(final int group) {
        this.group = group;
      }
    }

    private final Type type;
    private final Object value;

    private Part(Type type, Object value) {
      this.type = type;
      this.value = value;
    }

    Type type() {
      return type;
    }

    static Part nonVarLiteral(String value) {
      return new Part(Type.NonVarLiteral, value);
    }

    static Part literal(String value) {
      return new Part(Type.Literal, value);
    }

    static Part variable(String value) {
      return new Part(Type.Variable, value);
    }

    @Override
    public String toString() {
      return value.toString();
    }

    @Override
    public int hashCode() {
      return Objects.hash(type.group, value);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Part other = (Part) obj;
      // A Variable part equals any Part, while a literal never equals a Variable because their
      // groups differ.
      if (this.type == Part.Type.Variable) {
        return true;
      }
      return this.type.group == other.type.group && this.value.equals(other.value);
    }
  }

  /**
   * A place where we match literal paths to providers for individual routes, we search by parts of
   * paths to better support variable methods in contracts.
   *
   * @param <V> The type of providers a given route has.
   */
  static final class RouteTrie<V> {

    private final Node<V> root;

    RouteTrie() {
      // The root has a null key and is never passed to a visitor.
      root = newNode(null);
    }

    Node<V> newNode(Part key) {
      return new Node<>(key);
    }

    /**
     * Adds a new item to the trie.
     *
     * @param key The path to add to the trie.
     * @param value The value to add to the trie at the end of the given path.
     */
    void add(Iterable<Part> key, V value) {
      Iterator<Part> it = key.iterator();
      Node<V> r = root;

      while (it.hasNext()) {
        Part part = it.next();
        // A Variable part is never stored in the literal map, so lookup falls to the existing
        // variable child. Every variable at one position shares one node and keeps the first
        // registered name: registering "/items/:id" and then "/items/:key" stores both under "id".
        Node<V> l = r.getChild(part);
        if (l == null) {
          l = newNode(part);
          r.addChild(part, l);
        }
        r = l;
      }

      // Adding the same path again replaces the stored value. An empty path stores on the root,
      // which get never returns.
      r.value(value);
    }

    /**
     * Returns the value associated with the key or {@code null} if no match was found or the key is
     * empty. If the {@code visitor} is not null, it is passed each matching node from the root to
     * the match (not inclusive of the root).
     *
     * @param key The path to do a lookup with.
     * @param visitor An optional object to be visited each time we move deeper into the structure.
     */
    V get(Iterable<Part> key, Visitor<V> visitor) {
      Iterator<Part> it = key.iterator();
      Node<V> r = root;

      while (it.hasNext()) {
        Part part = it.next();
        Node<V> l = r.getChild(part);
        if (l == null) {
          return null;
        }
        if (visitor != null) {
          visitor.visit(part, l);
        }
        r = l;
      }

      // An empty key leaves r at the root, so the result is null rather than the root's value.
      return r == root ? null : r.value();
    }
  }

  /** A node in the route trie. */
  private static final class Node<V> {

    private V value;
    private Node<V> variableChild;
    /**
     * Keeps literal children in insertion order.
     */
    private final Map<Part, Node<V>> literalChildren = new LinkedHashMap<>();
    private final Part key;

    Node(Part key) {
      this.key = key;
    }

    Node<V> addChild(Part part, Node<V> node) {
      if (node.key().type() == Part.Type.Variable) {
        // A node holds at most one variable child; addChild is only reached when getChild found
        // none.
        this.variableChild = node;
      } else {
        this.literalChildren.put(part, node);
      }
      return node;
    }

    Node<V> getChild(Part part) {
      // A literal child wins over the variable child. With "/items/new" and "/items/:id"
      // registered, a request for "items/new" takes the literal branch.
      Node<V> child = this.literalChildren.get(part);

      if (child == null) {
        // Registered literals never fall back to the variable child. Adding "/items/new" after
        // "/items/:id" therefore creates its own node instead of landing on the ":id" node.
        if (part.type != Part.Type.NonVarLiteral) {
          child = this.variableChild;
        }
      }

      return child;
    }

    void value(V value) {
      this.value = value;
    }

    V value() {
      return this.value;
    }

    Part key() {
      return this.key;
    }
  }
}
