/*
 * Lets the tags code ask its host for ref markers and the page type, and report which tags were
 * selected or left out.
 */
package com.amazon.vsearch.modes.fse.tags;

import java.util.Set;

public interface TagsBlendedListener {
    String getOPSRefmarker(String winningRefTag, boolean isFinal, boolean addMshopPrefix);
    int getSearchPageType();
    void onResultsBlended(Set<String> selectedTags, Set<String> unselectedTags);
}
