// Stand-in for Cordova 2's org.apache.cordova.ContactAccessorSdk5 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** Reads contacts from the rows of the contacts provider's Data table into W3C contact objects. */
public class ContactAccessorSdk5 {
    /**
     * Only these five fields are filled here, while Cordova's own accessor also fills others such
     * as nicknames, organizations, birthdays, notes, URLs, photos and instant-messaging addresses.
     */
    private static final String[] FIELDS = {"displayName", "name", "phoneNumbers", "emails", "addresses"};

    protected final WebView mView;
    protected final CordovaInterface mApp;

    public ContactAccessorSdk5(WebView view, CordovaInterface context) {
        mView = view;
        mApp = context;
    }

    /** The contact fields to fill: those named, or all of them for "*". */
    protected HashMap<String, Boolean> buildPopulationSet(JSONArray fields) {
        HashMap<String, Boolean> map = new HashMap<>();
        boolean all = fields.length() == 1 && "*".equals(fields.optString(0));
        for (String field : FIELDS) {
            boolean wanted = all;
            for (int i = 0; i < fields.length() && !wanted; i++) {
                wanted = fields.optString(i).startsWith(field);
            }
            map.put(field, wanted);
        }
        return map;
    }

    /** Groups the Data rows by contact into at most {@code limit} contacts. */
    private JSONArray populateContactArray(int limit, HashMap<String, Boolean> populate, Cursor c)
            throws JSONException {
        JSONArray contacts = new JSONArray();
        JSONObject contact = null;
        String contactId = null;
        while (c.moveToNext()) {
            String rowContactId = c.getString(c.getColumnIndex(Data.CONTACT_ID));
            if (!rowContactId.equals(contactId)) {
                if (contacts.length() == limit) {
                    break;
                }
                contactId = rowContactId;
                contact = new JSONObject().put("id", contactId);
                contacts.put(contact);
            }
            String mimetype = c.getString(c.getColumnIndex(Data.MIMETYPE));
            String value = c.getString(c.getColumnIndex(Data.DATA1));
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                if (populate.get("displayName")) {
                    contact.put("displayName", value);
                }
                if (populate.get("name")) {
                    contact.put("name", new JSONObject().put("formatted", value)
                            .put("givenName", c.getString(c.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME)))
                            .put("familyName", c.getString(c.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME))));
                }
            } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype) && populate.get("phoneNumbers")) {
                // Each phone number or email gets only its value, without the id, type and
                // preference flag that Cordova's accessor adds, and each address gets only its
                // formatted text.
                addField(contact, "phoneNumbers", value);
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype) && populate.get("emails")) {
                addField(contact, "emails", value);
            } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype) && populate.get("addresses")) {
                contact.append("addresses", new JSONObject().put("formatted", value));
            }
        }
        return contacts;
    }

    private static void addField(JSONObject contact, String field, String value) throws JSONException {
        contact.append(field, new JSONObject().put("value", value));
    }
}
