package com.amazon.mas.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * A builder for the Notification class.  
 *
 */
public class AndroidNotificationBuilder implements
		MASNotificationBuilder {

    
    /**
     * One Notification per builder. Every setter mutates it and build() wraps this same object, so
     * two build() calls share it.
     */
    private final Notification note;
    
    private final Context appContext;
    
    /**
     * @param context the application context
     */
    public AndroidNotificationBuilder(final Context context) {
        note = new Notification();
        appContext = context;
    }
    
    @Override
    public MASNotification build() {
        return new AndroidNotification(note);
    }

    @Override
    public MASNotificationBuilder setLatestEventInfo(Context context,
            CharSequence contentTitle, CharSequence contentText,
            PendingIntent contentIntent) {
        // This legacy call replaces contentView with the default layout. Call it before
        // setContentViews, or the custom view is lost.
        note.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        return this;
    }
    
    @Override
    public MASNotificationBuilder setTickerText(CharSequence tickerText) {
        note.tickerText = tickerText;
        return this;
    }
    
    @Override
    public MASNotificationBuilder setIcon(int smallIcon) {
        note.icon = smallIcon;
        return this;
    }
    
    @Override
    public MASNotificationBuilder setFlags(int flags) {
        note.flags = flags;
        return this;
    }
    
    @Override
    public MASNotificationBuilder setContentViews(RemoteViews contentViews) {
        /*
         * On newer versions the custom view is nested inside the notification's content view,
         * using the default Android notification template as a parent if none has been set.
         */
        if (Build.VERSION.SDK_INT > 14) {
        	// Only runs on API level 15 and above, because SDK_INT must exceed 14.
        	RemoteViews cv = getContentView(note);
        	
        	/*
        	 * If the original view is null, then we set it to the parent view.
        	 */
        	if (cv == null) {
        		// getIdentifier returns 0 when the platform lacks the layout. cv then stays null
        		// and the fallback below replaces contentView.
        		int layout = Resources.getSystem().getIdentifier("notification_template_base", "layout", "android");
        		if (layout != 0) {
        			cv = new RemoteViews("android", layout);
        			note.contentView = cv;
        		}
        	}

        	if (cv != null) {
        		int id = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
        		// Empties the template's content container first, so contentViews is the only view
        		// shown inside the frame.
        		cv.removeAllViews(id);
        		cv.addView(id, contentViews);
        		return this;
        	} 
        }
        
        /*
         * Otherwise the custom view replaces the content view, and whatever was there will be gone.
         */
        note.contentView = contentViews;
    	return this;
    }

    /**
     * A helper method for accessing the content view for a notification.
     *  
     */	
	
    public static RemoteViews getContentView(Notification note) {
        // Reads the public field directly. Returns null when no content view has been set.
        return note.contentView;
    }

}
