/*
 * Hosts category browsing as a stack of views. onCreate either opens a department sub-page
 * directly from intent extras or shows the main department list, and goToSelectedSubCategory
 * pushes sub-pages built from an inflated layout. Each page gets a CategoryBrowseController
 * carrying the request id read once in onCreate. The main page stores the chosen department id
 * here through setRootDepartmentId, and getRootDepartmentIdForRefMarker trims that id for ref
 * markers. onStop inspects the top view to log an abandonment marker and to drop an empty
 * sub-page.
 */
package com.amazon.mShop.categoryBrowse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewAnimator;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.util.Util;

public class CategoryBrowseActivity extends AmazonActivity {

    /**
     * Set by the main page when a department is clicked and null until then, so the ref-marker id
     * is null before any selection.
     */
    private String mRootDepartmentId = null;
    
    /**
     * Intent extra keys. The filter key alone decides whether onCreate skips the main page, and
     * the name and id extras are read only in that case, as null when absent.
     */
    public static final String CATEGORY_FILTER_KEY = "category_filter_key";
    public static final String CATEGORY_DEPARTMENT_ID_KEY = "category_department_id_key";
    public static final String CATEGORY_DEPARTMENT_NAME_KEY = "category_department_name_key";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Read once here. The main page copies it from its controller into each sub-page
        // controller it creates, so pages opened from this activity share one request id.
        String requestId = CustomClientFields.getAmazonRequestId();

        // If a filter was passed in, start on that sub-category page.
        Intent parameterIntent = this.getIntent();
        if (parameterIntent.hasExtra(CATEGORY_FILTER_KEY)) {

            String filter = parameterIntent.getStringExtra(CATEGORY_FILTER_KEY);
            String selectedDepartmentName = parameterIntent.getStringExtra(CATEGORY_DEPARTMENT_NAME_KEY);
            String departmentID = parameterIntent.getStringExtra(CATEGORY_DEPARTMENT_ID_KEY);

            // Jumps straight to the sub-page. No main page is created on this path, so no root
            // department id is set either.
            goToSelectedSubCategory(new CategoryBrowseController(requestId), selectedDepartmentName, departmentID, filter);
        } else {
            // A null title makes the main page fall back to its default string resource.
            CategoryBrowseMainPageView mCategoryBrowseMainView = new CategoryBrowseMainPageView(this, new CategoryBrowseController(requestId), null);
            // With no current view, the main page becomes the root; otherwise it is pushed on top
            // of what is shown.
            if (getCurrentView()==null)
                setRootView(mCategoryBrowseMainView);
            else
                pushView(mCategoryBrowseMainView);
        }

    }

    public String getClickStreamOrigin() {

        return ClickStreamTag.ORIGIN_BROWSE.getTag();
    }

    /**
     * Any argument that is not a CategoryBrowseController is ignored, and nothing is pushed.
     */
    public void goToSelectedSubCategory(Object object, String selectedDepartmentName, String departmentID, String filter) {
        if(object instanceof CategoryBrowseController){

            CategoryBrowseController controller = (CategoryBrowseController) object;

            // The cast requires the root of category_browse_sub_page to be a
            // CategoryBrowseSubPageView.
            CategoryBrowseSubPageView categoryBrowseSubItemView = (CategoryBrowseSubPageView)View.inflate(
            		this, R.layout.category_browse_sub_page, null);

            categoryBrowseSubItemView.setController(controller);
            categoryBrowseSubItemView.setCurrentDepartmentName(selectedDepartmentName);
            categoryBrowseSubItemView.setCurrentDepartmentID(departmentID);
            categoryBrowseSubItemView.setFilter(filter);

            pushView(categoryBrowseSubItemView);
        }
    }

    protected void onStop() {
        super.onStop();

        final View currentView = this.getCurrentView();

        // Logging the reference marker types

        if (currentView != null) {
            // Depth 0 marks abandoning on the main list and logs "br_abandon_0". A sub-page logs
            // its own depth only when it reports abandonment, so depth 2 gives "br_abandon_2".
            if (currentView instanceof CategoryBrowseMainPageView) {
                // When one does not go inside any sub-departments,
                // but just abandons in root page.
                RefMarkerObserver.logRefMarker((String.format(
                    "br_abandon_%1$d", 0)));
            } else if (currentView instanceof CategoryBrowseSubPageView) {
                CategoryBrowseSubPageView subView = (CategoryBrowseSubPageView)currentView;
                if (subView.isAbandonment()) {
                    RefMarkerObserver.logRefMarker(String.format(
                        "br_abandon_%1$d",
                        subView.getCurrentDepartmentDepth()));
                }
            }
        }

        // Remove an empty sub-category page
        if (currentView != null) {
            // An empty sub-page left on top is removed through removeView when the activity stops.
            if (currentView instanceof CategoryBrowseSubPageView) {
                CategoryBrowseSubPageView subView = (CategoryBrowseSubPageView)currentView;
                if (subView.isEmptyView()) {
                    removeView(currentView, false);
                }
            }
        }

    }

    /**
     * Walks the children from the last added down, and the first browse page met decides the
     * result: a main page gives 0 and a sub-page gives its own depth. Other view types are
     * skipped, and with no children or no browse page the result stays 0.
     */
    public int getCurrentDepartmentDepth() {
        ViewAnimator va = this.getViewAnimator();
        int totalNumberOfViews = va.getChildCount();
        int depth = 0;
        if (totalNumberOfViews > 0) {
            for (int i = (totalNumberOfViews - 1); i > -1; i--) {
                View view = va.getChildAt(i);
                if (view instanceof CategoryBrowseMainPageView) {
                    break;
                } else if (view instanceof CategoryBrowseSubPageView) {
                    depth = ((CategoryBrowseSubPageView)view).getCurrentDepartmentDepth();
                    break;
                }
            }
        }
        return depth;
    }

    /**
     * Set root department id.
     *
     * @param id  root department id
     */
    public void setRootDepartmentId(String id) {
        this.mRootDepartmentId = id;
    }

    public String getRootDepartmentIdForRefMarker() {
        // Keeps at most 16 characters after an optional "s:i::" prefix. For "s:i::" plus 19
        // digits, 19 remain after the prefix, which is not under 16, so the end index is 16 + 5 =
        // 21 and substring(5, 21) returns 16 digits. For "s:i::123", 3 remain, so the end index is
        // the full length 8 and "123" is returned.
        if(!Util.isEmpty(this.mRootDepartmentId)) {
            // Strip a leading "s:i::" if present and retrieve at most 16 characters.
            int numberOfCharactersToReturn = 16;
            String prefix = "s:i::";
            if (mRootDepartmentId.startsWith(prefix)) {
                if(this.mRootDepartmentId.length() - prefix.length() < numberOfCharactersToReturn) {
                    numberOfCharactersToReturn = mRootDepartmentId.length();
                } else {
                    // Skip the prefix
                    numberOfCharactersToReturn += prefix.length();
                }
                return mRootDepartmentId.substring(prefix.length(), numberOfCharactersToReturn);
            } else {
                // Without the prefix, "ABC" is returned whole, and a 20-character id is cut to its
                // first 16 characters.
                return mRootDepartmentId.substring(0, this.mRootDepartmentId.length() < numberOfCharactersToReturn
                        ? this.mRootDepartmentId.length() : numberOfCharactersToReturn);
            }
        }
        // Returned when Util.isEmpty reports no root id, as before any department is clicked.
        return null;
    }

}
