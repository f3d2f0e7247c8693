/*
 * Builds the expanded layout for a multi-product template showing a configurable number of product
 * images, each with its own click target. initializeNotificationView copies the displayed count
 * and layout id from MultiAsinNotificationData into static fields, so it must run before
 * getExpandedView, and every instance shares those values. getExpandedView gathers each product's
 * CTA URL, plus the "more" CTA for layout 4. Only if all images are downloaded and all URLs are
 * valid does it resolve the layout resource by name and fill its sections. Each product image view
 * is looked up by name, decoded from its saved file, set, and given a click intent; the
 * gif-animation hook is a no-op.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a multi-asin PN view template.
 */
public class MultiAsinNotificationView extends NotificationView
{
    public static final String TAG = MultiAsinNotificationView.class.getSimpleName();
    /**
     * These are static, so the most recent factory call sets them for every instance.
     */
    private static int LAYOUT_ID;
    private static int DISPLAYED_ASINS_COUNT;

    public MultiAsinNotificationView(NotificationData notificationData, Context context)
    {
        super(notificationData, true, context);
    }

    /**
     * Factory method for initializing multi Asin Notification View
     *
     * @param notificationData notificationData Instance used by the view
     */
    public static MultiAsinNotificationView initializeNotificationView(NotificationData notificationData, Context notificationContext)
    {
        MultiAsinNotificationView view = new MultiAsinNotificationView(notificationData, notificationContext);
        // The cast throws ClassCastException if the data is not a MultiAsinNotificationData.
        MultiAsinNotificationData multiAsinNotificationData = (MultiAsinNotificationData) notificationData;
        DISPLAYED_ASINS_COUNT = MultiAsinNotificationData.DISPLAYED_ASINS_COUNT;
        LAYOUT_ID = MultiAsinNotificationData.LAYOUT_ID;

        return view;
    }

    /**
     * Returns the remoteviews for the large template during push notification expanded view
     */
    @Override
    protected RemoteViews getExpandedView(int type)
    {
        List<String> urlList = new ArrayList<String>();
        // The 0-based index selects the parameter prefix, for example index 0 uses
        // asinParameterPrefix[0] plus the cta name.
        for (int asinIndex = 0; asinIndex < DISPLAYED_ASINS_COUNT; asinIndex++)
        {
            urlList.add(this.getParamaterValue(MultiAsinNotificationData.asinParameterPrefix[asinIndex] + MultiAsinNotificationData.AsinParameters.cta.name()));
        }
        // Layout 4 also has a "more" tile, so its CTA must be valid too.
        if (LAYOUT_ID == 4)
        {
            urlList.add(this.getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlusCta.name()));
        }

        RemoteViews expandedView = null;
        if (areAllImagesDownloaded() && areUrlsValid(urlList))
        {
            // The resource is resolved by name from LAYOUT_ID rather than referenced through R.
            int layoutId = getIdOfLayoutToRender();
            expandedView = new RemoteViews(this.notificationdata.getContext().getPackageName(), layoutId);
            initializeExpandedViewUpperLayout(expandedView, type);
            initializeExpandedViewMiddleLayout(expandedView, type);
            initializeExpandedViewBottomLayout(expandedView, type);
        }
        else
        {
            if (this.notificationdata.canFallbackToTextNotification())
            {
                this.notificationdata.overridefallbackParameters();
            }
        }
        return expandedView;
    }

    /**
     * Initializes the parameters for the middle layout in the expanded view
     */
    protected void initializeExpandedViewMiddleLayout(RemoteViews expandedView, int type)
    {
        String asinImagePrefix = "asin_image_";
        String asinImage;
        Context context = this.notificationdata.getContext();
        // Runs 1-based to match the view names, while parameter prefixes use asinIndex - 1; for
        // example, asinIndex 1 pairs view "asin_image_1" with asinParameterPrefix[0].
        for (int asinIndex = 1; asinIndex <= DISPLAYED_ASINS_COUNT; asinIndex++)
        {
            asinImage = asinImagePrefix + Integer.toString(asinIndex);
            // getIdentifier returns 0 when no view has that name.
            int asinImageId = context.getResources().getIdentifier(asinImage, "id", context.getPackageName());
            InputStream fis = null;
            String imageFile = this.notificationUrlImageMap.get(this.getParamaterValue(MultiAsinNotificationData.asinParameterPrefix[asinIndex - 1] + MultiAsinNotificationData.AsinParameters.image.name()));
            try
            {
                fis = context.openFileInput(imageFile);
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    expandedView.setImageViewBitmap(asinImageId, bitmap);
                    // Each image file is deleted right after its bitmap is set and before its
                    // click intent is attached.
                    this.deleteAllSavedImages(context, type, imageFile);
                    expandedView.setOnClickPendingIntent(asinImageId, this.getPendingIntent(this.getParamaterValue(MultiAsinNotificationData.asinParameterPrefix[asinIndex - 1] + MultiAsinNotificationData.AsinParameters.cta.name()), type, notificationdata));
                }
                catch (Exception e)
                {
                    if (DebugSettings.DEBUG_ENABLED)
                    {
                        Log.i(TAG, "Caught IOException Fetching Image for Push Notification", e);
                    }
                }
                finally
                {
                    try
                    {
                        if (fis != null)
                        {
                            fis.close();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "Caught Exception while closing input stream", e);
                    }
                }
            }
            catch (Exception e)
            {
                // A failed open skips only this product; the loop continues with the next one.
                Log.d(TAG, "Caught Exception while opening file input stream", e);
            }
        }

        //In case it is 4PlusLayout, set the text to display and onClickPendingIntent
        if (LAYOUT_ID == 4)
        {
            String nPlusFieldPrefix = "+";
            String nPlusFieldSuffix = "\nMore";
            // For example, an nPlus value of "5" yields "+5\nMore", shown on two lines.
            String nPlus = nPlusFieldPrefix + this.getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlus.name()) + nPlusFieldSuffix;
            expandedView.setTextViewText(R.id.asin_image_4_text, nPlus);
            expandedView.setOnClickPendingIntent(R.id.asin_image_4_text, this.getPendingIntent(this.getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlusCta.name()), type, this.notificationdata));
        }
    }

    /**
     * Returns the id of the layout to be rendered
     *
     * @return int id of the layout to be rendered
     */
    private int getIdOfLayoutToRender()
    {
        String asinLayoutPrefix = "asin_notification_";
        Context context = this.notificationdata.getContext();
        // For example, LAYOUT_ID 4 resolves the layout named "asin_notification_4".
        String asinLayout = asinLayoutPrefix + Integer.toString(MultiAsinNotificationView.LAYOUT_ID);
        int layoutId = context.getResources().getIdentifier(asinLayout, "layout", context.getPackageName());
        return layoutId;
    }

    /**
     * This template has no animated images, so the hook intentionally leaves the notification
     * unchanged.
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int type, Notification clonedNotification)
    {
        //do nothing
    }
}
