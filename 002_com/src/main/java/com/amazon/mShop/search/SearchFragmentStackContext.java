/*
 * Declares a single callback that asks an implementer to show its fragment stack.
 */
package com.amazon.mShop.search;

public interface SearchFragmentStackContext {

	void showFragmentStack();

}
