package com.amazon.mShop.latency;

import java.util.List;

/**
 * start returns an event that the caller stops with end(). E lets implementations hand back and
 * report their own event type.
 */
public interface EventLogger<E extends EventLogger.Event> {
  /**
   * This identifies a stop-watch like event.
   */
  public interface Event {
    /**
     * Stops this event.
     */
    void end();
  }

  /**
   * This is told when an event it listens to ends.
   */
  public interface EventListener {
    /**
     * Called once the event has ended.
     *
     * @param event
     *          The event that ended.
     */
    void onEventEnds(Event event);
  }

  /**
   * This is used to report events.
   * 
   * @param <E>
   *          The type of the events to report.
   */
  public interface Reporter<E> {
    /**
     * Report a list of events.
     * 
     * @param events
     *          The list of events to be reported.
     */
    public void report(List<E> events);
  }

  /**
   * Starts an event.
   * 
   * @param name
   *          The name of the new event.
   * @return The Event object that is being logged.
   */
  public E start(String name);

}
