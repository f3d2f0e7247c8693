package com.amazon.mobile.ssnap.startup;

/**
 * Pings the ABS application domain; filled by the SSNAP subcomponent. Nothing in the program
 * registers it as a startup task.
 */
public class AbsApplicationDomainPingTask {
}
