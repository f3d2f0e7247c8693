// Stand-in for the Getui push SDK's GTCmdMessage (README: Stand-ins): push is not rebuilt here; no message ever
// arrives.
package com.igexin.sdk.message;

/** The result of a command to the push service. */
public class GTCmdMessage {
}
