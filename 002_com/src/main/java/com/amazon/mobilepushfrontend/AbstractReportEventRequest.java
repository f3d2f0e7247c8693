/*
 * Holds the fields of a report-event request (an install id, a marketplace id and one Event) and
 * gives the request value equality over those three fields. Subclasses mix their own class-name
 * hash into hashCode and narrow equals to their own type before delegating here.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public abstract class AbstractReportEventRequest implements ClientInput, ClientOutput {
    public void setApplicationInstallId(String applicationInstallId) {
        this.applicationInstallId = applicationInstallId;
    }

    public Event getEvent() {
        return this.event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    public int hashCode() {
        // Seeds the hash with this class's name hash, so the three fields alone don't fix the
        // value; ReportEventRequest then layers its own name hash on top of this result.
        return Helper.hash(classNameHashCode, this.applicationInstallId, this.event, this.marketplaceId);
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof AbstractReportEventRequest) {
            AbstractReportEventRequest other = (AbstractReportEventRequest) obj;
            result = Helper.equals(this.applicationInstallId, other.applicationInstallId) &&
                    Helper.equals(this.event, other.event) &&
                    Helper.equals(this.marketplaceId, other.marketplaceId);
        }

        return result;
    }

    private String applicationInstallId;
    private Event event;
    private String marketplaceId;
    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.AbstractReportEventRequest");
}
