package aapi.client.observable.interference;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The {@link InterferenceGroup} interface contains all the functions that can support and define an
 * interference group. This class is used by the {@link InterferenceGroupManager}.
 * <p>
 * An interference group essentially holds its updater and receiver path patterns and the
 * identifiers of its registered receivers
 */
public interface InterferenceGroup {

  /**
   * returns a brand new instance of the {@link InterferenceGroup.Builder} class
   *
   * @return a new builder
   */
  static Builder builder() {
    return new Builder();
  }

  /**
   * Returns the name of this current group
   */
  String getName();

  /**
   * Returns the group manager this group has been wired-up to, or null if there is none yet
   */
  InterferenceGroupManager groupManager();

  /**
   * Allows its implementations to synchronize one or more interference groups with
   * {@link InterferenceGroupManager}.
   *
   * @param groupManager the group manager that this group should be wired-up
   */
  void setGroupManager(InterferenceGroupManager groupManager);

  /**
   * Check if the specified path match with one of updater path patterns
   *
   * @param interferencePathPattern the path to be checked
   */
  boolean matchUpdaterPathPattern(String interferencePathPattern);

  /**
   * Check if the specified path match with one of receiver path patterns
   *
   * @param interferencePathPattern the path to be checked
   */
  boolean matchReceiverPathPattern(String interferencePathPattern);

  /**
   * Allows additional recipients to be added to the list of observables that will receive
   * invalidation
   *
   * @param observableID the additional recipients that we should cache to receive invalidations.
   */
  boolean addReceiverObservableIdentifier(String observableID);

  /**
   * Allows removal of receiver to the list of observables that will receive invalidation
   *
   * @param observableID the receiver clients that we should remove to receive invalidations.
   */
  boolean removeReceiverObservableIdentifier(String observableID);

  /**
   * Dispatch invalidation
   *
   * @throws IllegalStateException if this interference group hasn't been wired-up yet.
   */
  void invalidate() throws IllegalStateException;

  /**
   * merge another group to this group
   *
   * @param toBeMergedGroup the group whose path patterns are added to this group; it is only
   *                        merged if both groups have the same name
   */
  boolean mergeWith(InterferenceGroup toBeMergedGroup);

  /**
   * Return the updater path patterns of this interference group
   */
  Collection<String> getUpdaterPathPatterns();

  /**
   * Return the recipient path patterns of this interference group
   */
  Collection<String> getReceiverPathPatterns();


  /**
   * All three sets are concurrent key sets, so matching and receiver changes can run while
   * patterns are merged in from other threads.
   */
  class InterferenceGroupImpl implements InterferenceGroup {

    private final Set<String> updaterPathPatterns = ConcurrentHashMap.newKeySet();
    private final Set<String> receiverPathPatterns = ConcurrentHashMap.newKeySet();
    private final Set<String> receiverObservableIdentifiers = ConcurrentHashMap.newKeySet();
    private final String name;
    private InterferenceGroupManager groupManager;

    InterferenceGroupImpl(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }

    void addUpdaterPathPatterns(Set<String> updaterPathPattern) {
      this.updaterPathPatterns.addAll(updaterPathPattern);
    }

    void addReceiverPathPatterns(Set<String> receiverPathPattern) {
      this.receiverPathPatterns.addAll(receiverPathPattern);
    }

    @Override
    public boolean addReceiverObservableIdentifier(String observableID) {
      // Only identifiers matching a receiver pattern are kept. The result is true for a match even
      // if the identifier was already present.
      if (matchReceiverPathPattern(observableID)) {
        receiverObservableIdentifiers.add(observableID);
        return true;
      }
      return false;
    }

    @Override
    public boolean removeReceiverObservableIdentifier(String observableID) {
      // Returns false when the identifier was not registered.
      return receiverObservableIdentifiers.remove(observableID);
    }

    @Override
    public InterferenceGroupManager groupManager() {
      return groupManager;
    }

    @Override
    public void setGroupManager(InterferenceGroupManager groupManager) {
      // Setting the same manager again is allowed. Setting a different one, including null, throws
      // once a manager is set.
      if (this.groupManager != null && this.groupManager != groupManager) {
        throw new IllegalStateException(
            "The current interference group has already been wired-up");
      }
      this.groupManager = groupManager;
    }

    private boolean matchPathPattern(String interferencePathPattern,
        Set<String> updaterOrReceiverPathPatterns) {
      for (String pathPattern : updaterOrReceiverPathPatterns) {
        // Each pattern is a regular expression that must match the whole path. An invalid pattern
        // throws PatternSyntaxException on every match call. For example, ".*\/cart\/count"
        // matches "/api/cart/count" but not "/api/cart/count/1".
        if (Pattern.matches(String.format("^%s$", pathPattern), interferencePathPattern)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean matchUpdaterPathPattern(String interferencePathPattern) {
      return matchPathPattern(interferencePathPattern, updaterPathPatterns);
    }

    @Override
    public boolean matchReceiverPathPattern(String interferencePathPattern) {
      return matchPathPattern(interferencePathPattern, receiverPathPatterns);
    }

    @Override
    public void invalidate() {
      // Fails before any receiver is invalidated.
      if (groupManager == null) {
        throw new IllegalStateException("The current interference group has not been wired-up yet");
      }
      // Receivers are invalidated one by one; an exception from the invalidator skips the
      // remaining identifiers.
      for (String observableId : receiverObservableIdentifiers) {
        groupManager.interferenceInvalidator().invalidateResource(observableId);
      }
    }

    @Override
    public boolean mergeWith(InterferenceGroup toBeMergedGroup) {
      // Names are compared case-sensitively. Only path patterns are merged, not receiver
      // identifiers. Identifiers already held are not checked against new receiver patterns.
      if (!name.equals(toBeMergedGroup.getName())) {
        return false;
      }
      updaterPathPatterns.addAll(toBeMergedGroup.getUpdaterPathPatterns());
      receiverPathPatterns.addAll(toBeMergedGroup.getReceiverPathPatterns());
      return true;
    }

    @Override
    public Collection<String> getUpdaterPathPatterns() {
      // Returns the live set, so changes made through it alter matching.
      return updaterPathPatterns;
    }

    @Override
    public Collection<String> getReceiverPathPatterns() {
      return receiverPathPatterns;
    }
  }


  /**
   * Implementation of the builder pattern which helps describe the interference group
   */
  class Builder {

    /**
     * Builder sets are plain HashSets and the builder is meant for one thread. build copies them
     * into the group, so later builder calls do not affect a built group.
     */
    private final Set<String> updaterPathPatterns =
        new HashSet<>();
    private final Set<String> receiverPathPatterns =
        new HashSet<>();
    private String name;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder updaterPathPatterns(Set<String> updaterPathPattern) {
      this.updaterPathPatterns.addAll(updaterPathPattern);
      return this;
    }

    public Builder receiverPathPatterns(Set<String> receiverPathPattern) {
      this.receiverPathPatterns.addAll(receiverPathPattern);
      return this;
    }

    public Builder updaterPathPattern(String updaterPathPattern) {
      this.updaterPathPatterns.add(updaterPathPattern);
      return this;
    }

    public Builder receiverPathPattern(String receiverPathPattern) {
      this.receiverPathPatterns.add(receiverPathPattern);
      return this;
    }

    /**
     * Throws IllegalArgumentException unless there is a non-empty name and at least one updater
     * and one receiver pattern. The built group has no manager until it is registered.
     */
    public InterferenceGroup build() {
      Preconditions.checkArgument(name != null && !name.isEmpty(),
          "Please specify the group name.");
      Preconditions.checkArgument(!updaterPathPatterns.isEmpty(),
          "Please provide updater path patterns.");
      Preconditions.checkArgument(!receiverPathPatterns.isEmpty(),
          "Please provide receiver path patterns.");
      InterferenceGroupImpl interferenceGroup = new InterferenceGroupImpl(name);
      interferenceGroup.addUpdaterPathPatterns(updaterPathPatterns);
      interferenceGroup.addReceiverPathPatterns(receiverPathPatterns);
      return interferenceGroup;
    }
  }
}
