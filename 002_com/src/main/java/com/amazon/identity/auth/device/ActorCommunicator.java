/*
 * Actor operations, each returning a Bundle. They set, read and remove an actor mapping keyed by
 * parent map indicator and namespace, and set, read and remove the current actor for a map
 * indicator.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

public interface ActorCommunicator {

    Bundle setActorMapping(final String childDirectedApplicationID, final String parentMapIndicator, final String namespace);

    Bundle getActorForMapping(final String parentMapIndicator, final String namespace);

    Bundle removeActorMapping(final String parentMapIndicator, final String namespace);

    Bundle setCurrentActor(final String directedId, final String mapIndicator);

    Bundle getCurrentActor(final String mapIndicator);

    Bundle removeCurrentActor(final String mapIndicator);
}
