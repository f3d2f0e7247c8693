package com.valrorel.android.engine.library.objectinfo;

import android.graphics.PointF;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.valrorel.android.engine.library.impl.FlowCameraPoints;

import java.util.ArrayList;
import java.util.List;

public class FlowObjectInfo {
    private FlowCameraPoints boundingBox = null;
    private int id;
    private String queryId;
    private String content;
    /**
     * Every subclass passes through here, so all share the native id, query ID and a bounding box
     * built from the location.
     */
    public FlowObjectInfo(ObjectInfo objectInfo) {
        this.id = objectInfo.getId();
        this.boundingBox = new FlowCameraPoints(objectInfo.getLocation());
        this.queryId = objectInfo.getQueryID();
        this.content = objectInfo.getContent();
    }

    /**
     * What the engine read: the code, text or first id of the object.
     */
    public String getContent() {
        return content;
    }

    /**
     * The kind of content; the kinds that callers tell apart by it (data matrix, QR code) give
     * theirs, the others none.
     */
    public FlowContentType getFlowContentType() {
        return null;
    }

    public PointF getCentroid() {
        return boundingBox.getCentroid();
    }

    public String getQueryId() {
        return queryId;
    }

    /**
     * Keeps only each alternative's content, in vector order; an empty vector gives an empty list
     * that callers may still insert into.
     */
    protected static List<String> getListOfAlternatives(VectorOfObjectInfo strVec) {
        List<String> strList = new ArrayList<String>();

        for (int i = 0; i < strVec.size(); ++i) {
            strList.add(strVec.get(i).getContent());
        }
        return strList;
    }
}
