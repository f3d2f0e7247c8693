/*
 * Checks event forwarding. A forwarded event reaches every registered receiver except the one
 * named as sender, a receiver that forwards the event again causes no second delivery, and a
 * deregistered receiver gets nothing more.
 */
package com.amazon.mShop.eventcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterImplTest {

    @Test
    public void forwardReachesEveryReceiverButTheSenderAndOnlyOnce() throws Exception {
        final EventCenterImpl center = new EventCenterImpl();
        final List<Event> received = new ArrayList<>();
        final List<Event> sentBack = new ArrayList<>();
        final EventReceiver receiver = received::add;
        // A receiver that forwards what it gets: the copy it sends back is dropped.
        final EventReceiver echo = new EventReceiver() {
            @Override
            public void onEventReceived(final Event event) {
                sentBack.add(event);
                center.forward(event, this);
            }
        };
        center.register(receiver);
        center.register(echo);

        // echo is the sender here, so only receiver gets the event, and the payload count of 2
        // arrives intact.
        center.forward(new Event("cartUpdated", new JSONObject().put("count", 2)), echo);
        assertEquals(1, received.size());
        assertEquals(0, sentBack.size());
        assertEquals(2, received.get(0).getPayload().getInt("count"));

        // With no sender both receivers get the event; echo forwards it on with itself as sender,
        // yet receiver's count only goes from 1 to 2.
        center.forward(new Event("cartUpdated", new JSONObject()), null);
        assertEquals(2, received.size());
        assertEquals(1, sentBack.size());

        // deregister reports true for a registered receiver, after which received stays at 2.
        assertTrue(center.deregister(receiver));
        center.forward(new Event("cartUpdated", new JSONObject()), null);
        assertEquals(2, received.size());
    }
}
