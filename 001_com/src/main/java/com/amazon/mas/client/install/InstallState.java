package com.amazon.mas.client.install;

/**
 * Represents the state of an {@link Installer} installation task as it moves through
 * the times between the request and the result.
 *
 */
public enum InstallState {
    /**
     * Tasks start at NOT_STARTED and end at COMPLETE or FAILED.
     */
    NOT_STARTED, IN_PROGRESS, FAILED, COMPLETE
}
