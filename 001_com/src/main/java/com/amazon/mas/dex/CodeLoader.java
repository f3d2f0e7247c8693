/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.amazon.mas.dex;

public final class CodeLoader {
}
