package com.amazon.vsearch.modes.v2.json;

/**
 * Base of the modes config's entries for one mode, such as StyleSnap; it holds no fields of its own.
 */
public class IndividualModes {
}
