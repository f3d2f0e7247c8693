/*
 * Picks the actor implementation for a device context: ActorManagerCommunication when
 * ActorManagerSupport reports support, otherwise LegacyActorManager, both built from that context.
 */
package com.amazon.identity.auth.device;

import com.amazon.identity.auth.device.actor.ActorManagerCommunication;

public final class ActorCommunicationFactory {
    public static ActorCommunicator create(final DeviceContextHelper deviceContext) {
        return ActorManagerSupport.supportsActorManager(deviceContext)
                ? new ActorManagerCommunication(deviceContext)
                : new LegacyActorManager(deviceContext);
    }
}
