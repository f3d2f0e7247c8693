/*
 * Holds a build-time switch; logging is turned off.
 */
package com.galveto.android.contscan.library.impl;

class Constants
{
    public static final boolean loggingEnabled = false;
}
