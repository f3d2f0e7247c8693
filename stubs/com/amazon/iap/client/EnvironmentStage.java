// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.client;

/** The stage of the in-app purchase service that a client talks to. */
public enum EnvironmentStage {
    PROD, PREPROD, INTEG
}
