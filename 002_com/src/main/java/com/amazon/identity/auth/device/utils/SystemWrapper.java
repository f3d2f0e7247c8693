package com.amazon.identity.auth.device.utils;

/**
 * The system clock and properties as the sign-in library's metrics read them, behind an object so
 * that a timer holds its own.
 */
public class SystemWrapper {
}
