/*
 * Concrete report-event request with no state beyond its parent's; equals accepts only another
 * ReportEventRequest before comparing the inherited fields, and hashCode folds this class's name
 * hash into the parent's.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ReportEventRequest extends AbstractReportEventRequest implements ClientInput, ClientOutput {
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode);
    }

    public boolean equals(Object obj) {
        return !(obj instanceof ReportEventRequest) ? false : super.equals(obj);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.ReportEventRequest");
}
