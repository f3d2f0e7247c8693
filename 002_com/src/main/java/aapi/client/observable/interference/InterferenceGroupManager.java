package aapi.client.observable.interference;

/**
 * The {@link InterferenceGroupManager} interface contains all the functions that can support and
 * classify groups of interferences. This class is also used by logic for invalidation.
 * <p>
 * An interference group is used to specify any observable resources that are affected by an
 * update/insertion action in the given interference group, One can add a list of interference
 * groups to this so that any resource that are affected by their actions are invalidated as needed.
 */
public interface InterferenceGroupManager {

  /**
   * Name of the default cart group. Registering another group under this name adds its patterns to
   * the default group. Callers should keep the returned group, since the supplied one may not be
   * the registered instance.
   */
  String DEFAULT_INTERFERENCE_GROUP_CART = "udl.interferencegroup.default.cart";

  /**
   * Register a client interference group with this {@link InterferenceGroupManager}. A group with
   * the name of an already registered group is merged into the registered one
   *
   * @param interferenceGroup the new interference group that should automatically be part of
   *                          invalidation
   * @return the interference group that is registered under the name of the supplied group
   */
  InterferenceGroup registerInterferenceGroup(InterferenceGroup interferenceGroup);

  /**
   * Get a client interference group to which this {@link InterferenceGroupManager} object is
   * currently registered
   *
   * @param interferenceGroupName the interference group name
   * @return the interference group, returns null if there is no interference group with the supplied
   * name is found
   */
  InterferenceGroup getInterferenceGroup(String interferenceGroupName);

  /**
   * Return a observable invalidator
   *
   * @return observable invalidator
   */
  InterferenceInvalidator interferenceInvalidator();
}
