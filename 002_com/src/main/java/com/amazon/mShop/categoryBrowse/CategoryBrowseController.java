/*
 * Runs department-browse searches and fans their results out to registered
 * CategoryBrowseSubscriber instances. A page subscribes and calls start with a request. The
 * service then answers through the AdvSearchResponseListener callbacks, which this class reposts
 * through Platform invokeLater before notifying subscribers. Only main results, errors,
 * cancellation and completion are acted on, and the other callbacks are empty. The first
 * subscriber alone becomes the task callback passed to serviceCallStarted.
 */
package com.amazon.mShop.categoryBrowse;

import com.amazon.mShop.control.BaseController;
import com.amazon.mShop.control.GenericSubscriber;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AdvSearchRequest;
import com.amazon.rio.j2me.client.services.mShop.AdvSearchResponseListener;
import com.amazon.rio.j2me.client.services.mShop.AdvSearchResults;
import com.amazon.rio.j2me.client.services.mShop.HyperText;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for Category Browse
 */
public class CategoryBrowseController extends BaseController implements AdvSearchResponseListener {
    
    /**
     * Kept in insertion order with no nulls or duplicates. Index 0 is the subscriber that becomes
     * the task callback in start.
     */
    private List<CategoryBrowseSubscriber> mSubscribers; 
    
    /**
     * Sent with the custom header fields of every request this controller starts.
     */
    private String mRequestId;

    
    public CategoryBrowseController(String requestId){
        mSubscribers = new ArrayList<CategoryBrowseSubscriber>();
        mRequestId = requestId;
    }
    
    public void setReqeustId(String requestId) {
        mRequestId = requestId;
    }
    
    public String getRequestId() {
        return mRequestId;
    }
    
    public void addSubscriber(CategoryBrowseSubscriber subscriber){
        if(subscriber!=null && !mSubscribers.contains(subscriber)){
            mSubscribers.add(subscriber);
        }
    }
    
    public void removeSubscriber(CategoryBrowseSubscriber subscriber){
        if(subscriber!=null) mSubscribers.remove(subscriber);
    }
    
    /**
     * Returns null because subscribers are tracked in mSubscribers instead.
     */
    @Override
    protected GenericSubscriber getSubscriber() {
        return null;
    }
    
    public void start(final AdvSearchRequest request) {
        // With no subscribers, the request is dropped and no callback follows.
        if (!mSubscribers.isEmpty()) {

            // The flag is true when the request carries filters or toggle refinements.
            CustomClientFields.setCustomHeaderFields(
                "adv_search_v34",
                (!Util.isEmpty(request.getFilters()) || request.getToggleRefinements() != null),
                mRequestId);
            
            // The first subscriber receives the task callbacks
            final CategoryBrowseSubscriber subscriber = mSubscribers.get(0);
            
            // The cast throws unless the first subscriber also implements TaskCallback.
            serviceCallStarted(ServiceController.getMShopService().advSearch(request, this),
                    (TaskCallback) subscriber);
        }
    }
    
    public void error(final Exception e, final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                notifyError(e, sc);
            }
        });
    }

    public void cancelled(final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                notifyCancelled();
            }
        });
    }

    /**
     * Ignored, since results arrive through receivedMainResults.
     */
    public void receivedAdvSearchResults(AdvSearchResults advSearchResults, int position, ServiceCall sc) {}

    public void receivedMainResults(final AdvSearchResults value, final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                // Results for a call that isRunningServiceCall no longer accepts are discarded.
                // The rest go to every subscriber in list order.
                if (isRunningServiceCall(sc)) {
                    for (int i = 0; i < mSubscribers.size(); i++) {
                        CategoryBrowseSubscriber subscriber = mSubscribers.get(i);
                        subscriber.onCategoryDepartmentsReceived(value);
                    }
                }
            }
        });
    }

    public void aboutToReceiveArrayOfSize(int arg0, ServiceCall arg1) {}
    public void receivedHyperText(HyperText arg0, int arg1, ServiceCall arg2) {}

    public void completed(final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                serviceCallCompleted();
            }
        });
    }
    
    /**
     * Unlike the task callbacks, errors and cancellation reach all subscribers, not only the
     * first.
     */
    protected void notifyError(Exception e, ServiceCall sc) {
        for (int i = 0; i < mSubscribers.size(); i++) {
            CategoryBrowseSubscriber subscriber = mSubscribers.get(i);
            subscriber.onError(e,sc);
        }        
    }
    
    protected void notifyCancelled() {
        for (int i = 0; i < mSubscribers.size(); i++) {
            CategoryBrowseSubscriber subscriber = mSubscribers.get(i);
            subscriber.onCancelled();
        }    
    }

}
