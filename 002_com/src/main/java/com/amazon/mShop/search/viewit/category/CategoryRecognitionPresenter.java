package com.amazon.mShop.search.viewit.category;

import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.results.TextUrlPair;
import com.valrorel.android.engine.library.objectinfo.FlowCategoryObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryRecognitionPresenter adapter between R&C flow and ScanItCommonView to render the category results .
 */
public class CategoryRecognitionPresenter extends RecognitionPresenter<FlowCategoryObjectInfo>
{
    protected ScanItCommonView mScanItCommonView;

    /**
     * Decode Listener. Contains callback after the Category object is decoded.
     */
    protected ScanItObjectDecodeListener<FlowCategoryObjectInfo> mDecodeListener;
    protected MetricsLogger mMetricsLogger;

    /**
     * Constructs a Category Recognition presenter.
     * @param scanItCommonView view that the Category Recognition results will be presented to.
     */
    public CategoryRecognitionPresenter(ScanItCommonView scanItCommonView)
    {
        // Defaults to the scan flow, not Upload Photo.
        this(scanItCommonView,false);
    }

    /**
     * Constructs a Category Recognition presenter for ScanIt to mShop and ViewIt for Upload Photo flow.
     * @param scanItCommonView view that the Category Recognition results will be presented to.
     * @param isUploadPhoto true if the result is fired from Upload Photo photo and copy capture case; False otherwise.
     */
    public CategoryRecognitionPresenter(ScanItCommonView scanItCommonView, boolean isUploadPhoto)
    {
        this.mScanItCommonView = scanItCommonView;
        this.mMetricsLogger = MetricsLogger.getInstance();
        // This is the inherited flag. The decode listener reads it when logging, not when it is
        // created.
        this.mIsUploadPhoto = isUploadPhoto;
        // The listener is built once, after the view is assigned, because its constructor takes
        // mScanItCommonView. getDecodeListener never returns null after construction.
        initDecodeListener();
    }

    /**
     * Gets the ScanItObjectDecodedListener for this presentation
     * @return a decode listener for the ScanItCommonView
     */
    @Override public ScanItObjectDecodeListener<FlowCategoryObjectInfo> getDecodeListener()
    {
        return this.mDecodeListener;
    }

    /**
     * Creates the decode listener for the category result page
     */
    private void initDecodeListener()
    {
        this.mDecodeListener = new ScanItObjectDecodeListener<FlowCategoryObjectInfo>(mScanItCommonView)
        {
            @Override protected void onObjectDecode(FlowCategoryObjectInfo flowObjectInfo)
            {
                final String vsQueryId = flowObjectInfo.getQueryId();
                // Extract category display and category url from FlowCategoryObjectInfo object
                final List<TextUrlPair> textUrlPairs = new ArrayList<TextUrlPair>();
                // Every category is kept as given. A missing display name or URL is not filtered
                // out.
                for (FlowCategoryObjectInfo.Category category : flowObjectInfo.getCategories())
                {
                    textUrlPairs.add(new TextUrlPair(category.getDisplayName(), category.getUrl()));
                }

                // With no categories, handling is ended without showing results, closing what
                // onDecode started.
                if (!textUrlPairs.isEmpty())
                {
                    mScanItCommonView.onTextUrlResults(textUrlPairs, ResultWrapper.ResultType.CATEGORY, vsQueryId);
                }
                else
                {
                    mScanItCommonView.onFinishObjectDecodeHandling();
                }

                // The success metric is logged on both branches, even when no category was found.
                mMetricsLogger.logCategorySuccessToClickStream(vsQueryId,mIsUploadPhoto);
            }
        };
    }
}
