package aapi.client.observable.interference;

/**
 * Removes and invalidates resources added due to interference in case of data changes
 */
public interface InterferenceInvalidator {

  /**
   * Invalidate a certain observable for an interference group
   *
   * @param resource resource to invalidate
   */
  void invalidateResource(String resource);

}
