/*
 * Orders settings groups by ascending getPosition; equal positions compare as 0, so a TreeSet
 * built with it keeps only one group per position.
 */
package com.amazon.mas.bamberg.settings;

import java.io.Serializable;
import java.util.Comparator;

public class SettingsGroupComparator implements Serializable, Comparator<SettingsGroup> {

	@Override
	public int compare(final SettingsGroup sga, final SettingsGroup sgb) {
		// Comparing instead of subtracting cannot overflow; positions 2 and 5 give -1.
		return sga.getPosition() < sgb.getPosition() ? -1 : sga.getPosition() == sgb.getPosition() ? 0 : 1;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SettingsGroupComparator;
	}

	@Override
	public int hashCode() {
		return SettingsGroupComparator.class.hashCode();
	}

}
