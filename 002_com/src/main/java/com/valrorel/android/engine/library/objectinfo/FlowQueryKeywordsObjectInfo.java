/*
 * Keyword result from advanced text recognition. The list starts empty and the constructor adds
 * the engine content as its first entry; the alternatives are not added.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowQueryKeywordsObjectInfo extends FlowAdvancedTextObjectInfo{
    private List<String> queryKeywords = new ArrayList<>();


    public FlowQueryKeywordsObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        this.queryKeywords.add(objectInfo.getContent());
    }

    public List<String> getQueryKeywords() {
        return queryKeywords;
    }
}
