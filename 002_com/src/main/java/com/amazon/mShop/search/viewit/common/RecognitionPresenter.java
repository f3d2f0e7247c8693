package com.amazon.mShop.search.viewit.common;

import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

/**
 * Presentation layer for scan it and view it.
 * @param <T> type of decoded object. Must be a FlowObjectInfo type.
 */
public abstract class RecognitionPresenter<T extends FlowObjectInfo>
{
    /**
     * Subclasses supply the listener that receives decoded objects, for both scan and Upload Photo
     * flows.
     */
    public abstract ScanItObjectDecodeListener<T> getDecodeListener();

    /**
     * When "Upload the Photo" feature gets triggered, the copy and photo capture goes to same decode listener. This extra argument is to determine flow.
     */
    protected boolean mIsUploadPhoto = false;
}
