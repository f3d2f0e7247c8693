/*
 * A WebRequest shown through an activity: getIntentForClass builds the launch intent carrying the
 * request ID under "WebUIRequestID", which the activity uses to look the request up.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

public abstract class WebUIRequest extends WebRequest {
    public WebUIRequest(Bundle params, AuthorizationListener listener) {
        super(params, listener);
    }

    public abstract Intent getIntent(Context context);

    public <T> Intent getIntentForClass(Context context, Class<T> cls){
        Intent i = new Intent(context, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("WebUIRequestID", this.getRequestId().toString());
        return i;
    }

    public void start(Context context)
    {
        // Registration comes before launching, so the activity can find this request in onCreate.
        WebUIRequestController.addRequest(this);
        context.startActivity(getIntent(context));
    }



}
