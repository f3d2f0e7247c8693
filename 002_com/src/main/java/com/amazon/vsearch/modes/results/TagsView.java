package com.amazon.vsearch.modes.results;

import java.util.List;

import com.amazon.vsearch.modes.fse.tags.TagsBlendedListener;
import com.amazon.vsearch.modes.model.DecoratorResponse;

import java.util.Set;

public interface TagsView {

    /**
     * Told the tags the user has selected, each time the selection changes.
     */
    interface SelectedTagsUpdateListener {
        void onUpdate(Set<String> selectedTags);
    }
    void OnTagsClicked(String tagText, boolean isFromSelectedTags);
    void setTags(DecoratorResponse decoratorResponse);
    void setTagsBlendedListener(TagsBlendedListener resultsBlendedListener);
    void setPartfinderTags(List<String> partfinderTags);
}
