/*
 * Keeps a set of event receivers and relays each forwarded event to every registered receiver
 * except its sender. Before relaying, forward copies the payload and adds a marker key to the
 * copy. An event whose payload already carries the marker is dropped, so a relayed event passed
 * back into forward is not sent out again.
 */
package com.amazon.mShop.eventcenter;

import androidx.annotation.Keep;

import com.amazon.platform.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EventCenter implementation.
 *
 * The EventCenter is responsible for managing event receivers, and forwarding events to all the
 * receivers.
 *
 */
@Keep
public class EventCenterImpl implements EventCenter {
  /**
   * Marker key added to each relayed payload; a payload with this key set to true is dropped, not
   * relayed.
   */
  static final String WAS_CONSUMED_KEY = "__private_already_forwarded";
  private static final String TAG = EventCenter.class.getSimpleName();

  /**
   * Copy-on-write set: register and deregister can run while forward iterates over a snapshot, and
   * adding a receiver that is already present returns false.
   */
  final Set<EventReceiver> mEventReceivers = new CopyOnWriteArraySet<>();

  /**
   * Register to start receiving event forwarded by the EventCenter. {@inheritDoc}
   */
  @Override
  public boolean register(final EventReceiver receiver) {
    return mEventReceivers.add(receiver);
  }

  /**
   * Stop receiving events on given event receiver.
   */
  public boolean deregister(final EventReceiver receiver) {
    return mEventReceivers.remove(receiver);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void forward(final Event event, @Nullable final EventReceiver sender) {
    JSONObject payload = event.getPayload();
    JSONObject modifiedPayload;

    try {
      // A missing key counts as false, so fresh events go on.
      if (payload.optBoolean(WAS_CONSUMED_KEY, false)) {
        Log.d(TAG, "Dropping event as it was already forwarded: " + event.getEventName());
        return;
      }
      // Round-trips through toString to build a separate JSONObject, so the put below does not
      // change the caller's payload.
      modifiedPayload = new JSONObject(payload.toString());
      modifiedPayload.put(WAS_CONSUMED_KEY, true);
    } catch (JSONException e) {
      Log.e(TAG, "Dropping event as payload could not be modified: " + event.getEventName(), e);
      return;
    }

    final Event eventToReceive = new Event(event.getEventName(), modifiedPayload);
    for (EventReceiver receiver : mEventReceivers) {
      // Identity comparison; a null sender means every receiver gets the event.
      if (receiver != sender) {
        // Each receiver is handed its own new Event built from eventToReceive.
        receiver.onEventReceived(new Event(eventToReceive));
      }
    }

    Log.i(TAG, "Forwarded event: " + eventToReceive.getEventName());
  }
}
