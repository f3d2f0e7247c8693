// Stand-in for the GOALS region monitoring library's callback (README: Stand-ins): the library is not in the tree;
// the program makes callbacks of it and calls none of their members.
package com.amazon.goals.model;

/** Receives one result of a region monitoring call. */
public interface Callback<T> {
}
