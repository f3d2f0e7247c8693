package com.amazon.mShop.metrics.events.core;

/**
 * The CM mShop package Nexus SignIn Event of one type.
 */
public class NexusSignInEvent extends NexusSignInEventBase {

    public NexusSignInEvent(SignInEventType type) {
        super(type);
    }
}
