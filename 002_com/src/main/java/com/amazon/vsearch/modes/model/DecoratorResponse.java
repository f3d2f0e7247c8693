/*
 * Carries the decorator payload that A9VSResult hands out next to its object info list, filled by
 * Gson from the JSON keys named in each SerializedName. A key missing from the JSON leaves its
 * field null, so any getter here may return null.
 */
package com.amazon.vsearch.modes.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecoratorResponse {

    @SerializedName("url")
    private String mUrl;

    /**
     * The JSON key is winningMetricsAlias, plural, while the field and its getter use the
     * singular.
     */
    @SerializedName("winningMetricsAlias")
    private String mWinningMetricAlias;

    @SerializedName("asinList")
    private List<String> mAsinList;

    @SerializedName("winningRefTag")
    private String mWinningRefTag;

    @SerializedName("messageItem")
    private MessageItem mMessageItem;

    /**
     * Both maps key a tag or a search text to a list of strings; Map.get on a key that is not
     * present returns null.
     */
    @SerializedName("tagsToASINsList")
    private Map<String, List<String>> mTagsToAsins;

    @SerializedName("textToASINsList")
    private Map<String, List<String>> mSearchTextToAsins;

    /**
     * These four fields are public, so callers can read or overwrite them directly as well as
     * through the getters.
     */
    @SerializedName("searchText")
    public String mSearchText;

    @SerializedName("selectedTags")
    public Set<String> mSelectedTags;

    @SerializedName("unselectedTags")
    public Set<String> mUnselectedTags;

    @SerializedName("fseSessionId")
    public String mFseSessionId;

    @SerializedName("reactTagsToMapsString")
    private String mReactTagsToMapsString;

    /**
     * @return fseSessionId which represents current FSE session id.
     */
    public String getFseSessionId() { return mFseSessionId; }

    /**
     * @return set of selected (chosen) tags until now in current FSE session
     */
    public Set<String> getSelectedTags () { return mSelectedTags; }

    /**
     * @return set of unselected (not chosen) tags until now in current FSE session
     */
    public Set<String> getUnselectedTags () { return mUnselectedTags; }


    public List<String> getAsinList() {
        return mAsinList;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public String getWinningRefTag() {
        return mWinningRefTag;
    }

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    public String getWinningMetricAlias() {
        return mWinningMetricAlias;
    }

    public Map<String, List<String>> getTagsToAsins () { return mTagsToAsins; }

    public Map<String, List<String>> getSearchTextToAsins() { return mSearchTextToAsins; }

    public String getUrl() { return mUrl; }

    public String getReactTagsToMapsString() { return mReactTagsToMapsString; }
}
