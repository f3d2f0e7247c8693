package com.amazon.mobile.mash.util;

import org.apache.cordova.LOG;

/**
 * MASH logging class, built on the Cordova {@link LOG} implementation.
 */
public final class MASHLog extends LOG {
}
