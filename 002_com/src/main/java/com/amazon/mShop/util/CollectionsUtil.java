/*
 * Concatenates two collections into a new list, holding the first one's elements and then the
 * second one's, with duplicates kept.
 */
package com.amazon.mShop.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionsUtil {
	public static<T> Collection<T> sum(Collection<T> i_one, Collection<T> i_two)
	{
		List<T> ret = new ArrayList<T>(i_one);
		ret.addAll(i_two);
		return ret;
	}
}
