// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

/** Cordova 2's log: the same as {@link org.apache.cordova.LOG}. */
public class LOG extends org.apache.cordova.LOG {
}
