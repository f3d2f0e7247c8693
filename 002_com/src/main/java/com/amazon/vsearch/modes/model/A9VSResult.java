package com.amazon.vsearch.modes.model;

import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

/**
 * Holder for one service response: the object info list, the decorator response, the query id, and
 * whether this is the final accumulated response.
 */
public class A9VSResult {

    final List<FlowObjectInfo> mObjectInfoList;
    final DecoratorResponse mDecoratorResponse;
    final String mQueryId;
    final boolean mIsFinalResponse;

    /**
     * Constructor for the class
     *
     * @param objectInfoList    The OI list
     * @param decoratorResponse The decorator response payload
     * @param queryId           the query Id that was used for this service call.
     */
    public A9VSResult(final List<FlowObjectInfo> objectInfoList,
                      final DecoratorResponse decoratorResponse,
                      final String queryId,
                      boolean isFinalAccumulation) {
        // The list reference is kept as given, so later changes by the caller show through
        // getObjectInfoList.
        mObjectInfoList = objectInfoList;
        mDecoratorResponse = decoratorResponse;
        mQueryId = queryId;
        // The isFinalAccumulation argument is what isFinalResponse reports.
        mIsFinalResponse = isFinalAccumulation;
    }

    /**
     * Gets the object info list
     *
     * @return the ObjectInfo list
     */
    public List<FlowObjectInfo> getObjectInfoList() {

        return this.mObjectInfoList;
    }

    /**
     * Gets the decorator response
     *
     * @return decorator response
     */
    public DecoratorResponse getDecoratorResponse() {

        return this.mDecoratorResponse;
    }

    public boolean isFinalResponse() {
        return mIsFinalResponse;
    }

    public String getQueryId() {
        return mQueryId;
    }

}
