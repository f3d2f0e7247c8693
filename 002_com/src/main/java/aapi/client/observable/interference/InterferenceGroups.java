/*
 * Keeps interference groups by name and connects path updates to invalidation of receiver
 * observables. Registration merges groups that share a name into the stored one, and a default
 * cart group is registered at construction. The three check-and methods queue their scans on one
 * daemon thread, so they run one at a time in submission order. Each returned Future yields true
 * when its scan ends, or fails if a group throws.
 */
package aapi.client.observable.interference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class InterferenceGroups implements InterferenceGroupManager {

  private final Map<String, InterferenceGroup> interferenceGroupMap = new ConcurrentHashMap<>();

  /**
   * One thread serializes all scans; marking it daemon means a pending scan does not keep the JVM
   * running.
   */
  private final ExecutorService interferenceOperator =
      Executors.newSingleThreadExecutor(
          runnable -> {
            Thread thread = Executors.defaultThreadFactory().newThread(runnable);
            thread.setDaemon(true);
            return thread;
          });
  private final InterferenceInvalidator interferenceInvalidator;

  public InterferenceGroups(final InterferenceInvalidator interferenceInvalidator) {
    this.interferenceInvalidator = interferenceInvalidator;
    registerDefaultGroups();
  }

  /**
   * Group patterns are matched whole, so an update on "/api/cart/42/items" invalidates registered
   * receivers such as "/api/cart/count".
   */
  protected void registerDefaultGroups() {
    registerInterferenceGroup(
        InterferenceGroup.builder()
            .name(DEFAULT_INTERFERENCE_GROUP_CART)
            .updaterPathPattern(".*\\/cart\\/.*\\/items")
            .receiverPathPattern(".*\\/cart\\/count")
            .build());
  }

  @Override
  public InterferenceGroup registerInterferenceGroup(InterferenceGroup interferenceGroup) {
    // A group wired to another manager is rejected. putIfAbsent makes concurrent registrations
    // under one name settle on a single stored group. A later group is merged into it and is
    // itself left unwired, so callers must use the returned group.
    InterferenceGroupManager groupManager = interferenceGroup.groupManager();
    if (groupManager != null && groupManager != this) {
      throw new IllegalStateException(
          "The current interference group has already been registered with another groupManager");
    }
    InterferenceGroup previous =
        this.interferenceGroupMap.putIfAbsent(interferenceGroup.getName(), interferenceGroup);
    if (previous != null) {
      previous.mergeWith(interferenceGroup);
    }

    InterferenceGroup registered = previous != null ? previous : interferenceGroup;
    registered.setGroupManager(this);
    return registered;
  }

  @Override
  public InterferenceGroup getInterferenceGroup(String interferenceGroupName) {
    return interferenceGroupMap.get(interferenceGroupName);
  }

  @Override
  public InterferenceInvalidator interferenceInvalidator() {
    return interferenceInvalidator;
  }

  public Future<Boolean> checkAndRegisterReceiverObservableIdentifier(String observableID) {
    return interferenceOperator.submit(
        () -> {
          // Each group keeps the id only if it matches one of its receiver patterns, so an id can
          // join several groups or none; the result is true either way.
          for (InterferenceGroup interferenceGroup : interferenceGroupMap.values()) {
            interferenceGroup.addReceiverObservableIdentifier(observableID);
          }
          return true;
        });
  }

  public Future<Boolean> checkAndInvalidateUpdaterObservableIdentifier(
      String interferencePathPattern) {
    return interferenceOperator.submit(
        () -> {
          for (InterferenceGroup interferenceGroup : interferenceGroupMap.values()) {
            // A matching group invalidates every receiver it holds through the shared invalidator.
            if (interferenceGroup.matchUpdaterPathPattern(interferencePathPattern)) {
              interferenceGroup.invalidate();
            }
          }
          return true;
        });
  }

  Future<Boolean> checkAndRemoveReceiverObservableIdentifier(String observableID) {
    return interferenceOperator.submit(
        () -> {
          for (InterferenceGroup interferenceGroup : interferenceGroupMap.values()) {
            interferenceGroup.removeReceiverObservableIdentifier(observableID);
          }
          return true;
        });
  }

}
