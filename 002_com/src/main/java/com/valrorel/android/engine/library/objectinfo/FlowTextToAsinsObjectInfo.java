/*
 * Advanced-text result whose asins are the contents of the engine's alternatives, in order; unlike
 * an image match, the main content is not added.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

import java.util.List;

public class FlowTextToAsinsObjectInfo extends FlowAdvancedTextObjectInfo {
    private List<String> asins = null;

    public FlowTextToAsinsObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        asins = getListOfAlternatives(objectInfo.getAlternatives());
    }
}
