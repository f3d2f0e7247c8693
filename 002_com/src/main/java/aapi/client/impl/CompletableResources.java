package aapi.client.impl;

/**
 * The typed resources of a request's answer. The program reads no typed resource: the untyped resources hand
 * their entities to the {@link CompletableEntities}.
 */
public final class CompletableResources {
}
