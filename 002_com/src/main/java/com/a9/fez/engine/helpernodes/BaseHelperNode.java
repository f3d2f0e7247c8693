package com.a9.fez.engine.helpernodes;

import com.a9.fez.engine.EngineUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;

/**
 * base class for all non functional nodes: Tap The Floor to start FEZ
 */
public abstract class BaseHelperNode {

    /**
     * Each subclass constructor assigns this. The methods below use it without a null check.
     */
    protected A9VSNode rootNode;

    public A9VSNode getRootNode() {
        return rootNode;
    }

    public void setParentNode(A9VSNode parent){
        rootNode.setParentNode(parent);
    }

    public void setVisibility(boolean visibility){
        EngineUtils.setNodeSubtreeVisibility(rootNode, visibility);
    }

}
