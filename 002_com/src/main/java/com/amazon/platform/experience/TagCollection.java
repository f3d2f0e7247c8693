/*
 * Base for metric objects that carry an ordered list of name/value tags, plus a set of tag names
 * that must be present. Tags are held in concurrent collections, so several threads can add and
 * read them. produce writes the tags as a JSON array of objects under the key given to the
 * constructor.
 */
package com.amazon.platform.experience;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class TagCollection {
    private Queue<Tag> mTags = new ConcurrentLinkedQueue<>();
    /**
     * Holds placeholders with empty values; they are compared against mTags with contains, so
     * matching depends on how Tag defines equality.
     */
    private ConcurrentHashMap.KeySetView<Tag, Boolean> mRequiredTags = ConcurrentHashMap.newKeySet();
    private final String mTagKey;

    protected TagCollection(String tagKey) {
        mTagKey = tagKey;
    }

    /**
     * Duplicates are allowed: adding the same name twice keeps both entries.
     */
    public void addTag(String name, String value) {
        mTags.add(new Tag(name, value));
    }

    /**
     * A missing "name" or a non-object element makes the JSON library throw, and tags added before
     * that element stay added.
     */
    public void addTags(JSONArray tags) throws JSONException {
        for (int i = 0; i < tags.length(); ++i) {
            JSONObject tag = tags.getJSONObject(i);
            // Tags without a "value" key get the value "unknown".
            addTag(tag.getString("name"), tag.has("value") ? tag.getString("value") : "unknown");
        }
    }

    /**
     * Looks for a Tag built with the given name and an empty value, so the result depends on how
     * Tag defines equality.
     */
    public boolean hasTag(String name) {
        return mTags.contains(new Tag(name, ""));
    }

    public void addRequiredTags(String... tagNames) {
        for (String tagName : tagNames) {
            mRequiredTags.add(new Tag(tagName, ""));
        }
    }

    /**
     * With no required tags this returns true.
     */
    public boolean hasRequiredTags() {
        for (Tag tag : mRequiredTags) {
            if (!mTags.contains(tag)) {
                return false;
            }
        }
        return true;
    }

    public void produce(JSONObject json) throws JSONException {
        JSONArray jsonTags = new JSONArray();
        for (Tag tag : mTags) {
            JSONObject jsonTag = new JSONObject();
            tag.produce(jsonTag);
            jsonTags.put(jsonTag);
        }
        json.put(mTagKey, jsonTags);
    }

    /**
     * Removes at most one matching entry and returns whether one was found.
     */
    boolean removeTag(String name) {
        return mTags.remove(new Tag(name, ""));
    }


}
