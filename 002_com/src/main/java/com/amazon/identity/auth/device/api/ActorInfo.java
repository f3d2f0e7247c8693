package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's description of an actor (a profile) of an account: which
 * program asks, the account, the actor and its type.
 */
public class ActorInfo {
    private final String mProgram;
    private final String mAccount;
    private final String mActorId;
    private final String mActorType;

    public ActorInfo(final String program, final String account, final String actorId, final String actorType) {
        mProgram = program;
        mAccount = account;
        mActorId = actorId;
        mActorType = actorType;
    }
}
