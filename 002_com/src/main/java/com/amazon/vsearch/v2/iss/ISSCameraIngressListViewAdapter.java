/*
 * Turns a list of ISSCameraIngressComponent into tappable tiles. Each holder inflates one
 * container layout and binds the image, the title and the accessibility descriptions. The
 * constructor scans all titles once to decide whether every tile should use the smaller title
 * size. A tap records the ingress origin and a per-mode metric. It then builds an intent for
 * VSearchEntryActivity that carries the mode in its deep-link parameters. That intent goes to
 * A9VSService when NavigationService is enabled; otherwise it starts the activity from the stored
 * context.
 */
package com.amazon.vsearch.v2.iss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.util.UIUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;
import com.amazon.vsearch.VSearchEntryActivity;
import com.amazon.vsearch.mshoplib.api.A9VSService;
import com.amazon.vsearch.v2.iss.metrics.IngressMetrics;

import java.util.HashMap;
import java.util.List;

public class ISSCameraIngressListViewAdapter extends RecyclerView.Adapter<com.amazon.vsearch.v2.iss.ISSCameraIngressListViewAdapter.ISSIngresViewHolder> {

    private String TAG = com.amazon.vsearch.v2.iss.ISSCameraIngressListViewAdapter.class.getName();
    private List<ISSCameraIngressComponent> mISSIngressList;
    private LayoutInflater mInflater;
    private Context mISSContext;

    // Titles longer than this are shown in a smaller font
    private static int INGRESS_TITLE_WRAP_LIMIT = 16;
    /**
     * Set only in the constructor, and true if any title exceeds 16 characters; then every title
     * shrinks when there are several tiles, so a 17-character title shrinks its 14-character
     * neighbour too.
     */
    private boolean mHasSmallFont;

    public ISSCameraIngressListViewAdapter(Context context, List<ISSCameraIngressComponent> issIngressList) {
        mISSContext = context;
        mISSIngressList = issIngressList;
        mHasSmallFont = false;
        for(ISSCameraIngressComponent component : issIngressList) {
            if(component.getIssIngressTitle() != null && component.getIssIngressTitle().length() > INGRESS_TITLE_WRAP_LIMIT) {
                mHasSmallFont = true;
            }
        }
    }

    @Override
    public ISSIngresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent's context on each create.
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.iss_camera_ingress_container, parent, false);
        return new ISSIngresViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ISSIngresViewHolder holder, int position) {
        try {

            // A null title throws here, and the catch below logs it, which leaves that tile
            // unbound.
            mISSIngressList.get(position).getIssIngressTitle().length();
            // The cast relies on the list view installing a GridLayoutManager, whose items carry
            // GridLayoutManager.LayoutParams.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

            //If there is only 1 ingress in the list we adjust the margins to cater for that.
            if (mISSIngressList.size() == 1) {
                // Horizontal margins use mode_name_list_margin, and vertical margins use
                // iss_ingress_margin.
                layoutParams.setMargins(mISSContext.getResources().getDimensionPixelSize(R.dimen.mode_name_list_margin),
                        mISSContext.getResources().getDimensionPixelSize(R.dimen.iss_ingress_margin),
                        mISSContext.getResources().getDimensionPixelSize(R.dimen.mode_name_list_margin),
                        mISSContext.getResources().getDimensionPixelSize(R.dimen.iss_ingress_margin)
                );
                holder.itemView.setLayoutParams(layoutParams);
            }

            // The button and icon id strings become the content descriptions for the tile and its
            // image.
            holder.itemView.setContentDescription(mISSIngressList.get(position).getIssIngressButtonId());
            holder.issIngressImageView.setImageResource(mISSIngressList.get(position).getIssIngressDrawable());

            holder.issIngressImageView.setContentDescription(mISSIngressList.get(position).getIssIngressIconId());

            holder.issIngressTitle.setText(mISSIngressList.get(position).getIssIngressTitle());
            // The size change is posted, so it applies on a later pass of the title view's message
            // queue rather than during binding; a lone tile keeps its default size even with a
            // long title.
            holder.issIngressTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasSmallFont && mISSIngressList.size() > 1) {
                        holder.issIngressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mISSContext.getResources().getDimension(R.dimen.iss_ingress_title_small_size));
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Exception in ISSCameraIngressListViewAdapter");
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mISSIngressList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids simply equal positions.
        return position;
    }

    /**
     * An inner, non-static class, so the click listener reads the adapter's current list and
     * context.
     */
    public class ISSIngresViewHolder extends RecyclerView.ViewHolder {

        ImageView issIngressImageView;
        TextView issIngressTitle;


        public ISSIngresViewHolder(View itemView) {
            super(itemView);
            issIngressImageView = itemView.findViewById(R.id.iss_ingress_imageview);
            issIngressTitle = itemView.findViewById(R.id.iss_ingress_title);

            // One listener is set per holder at creation; it looks up the entry on each tap
            // because recycled holders move between positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    String deeplinkKey = mISSIngressList.get(pos).getIssIngressDeeplinkKey();
                    // The same string serves as the origin reference for metrics and as an intent
                    // extra key set to true.
                    String trackingReference = "ISSInFocus";

                    A9VSMetricsIngressHelper.getInstance().setIngressOrigin(trackingReference, "iss");

                    // Keys other than the two known ones log no selection metric but still launch
                    // the flow.
                    if (deeplinkKey.equals("stylesnap")) {
                        IngressMetrics.getInstance(mISSContext).logCameraIngressStyleSelected(trackingReference);
                    } else if (deeplinkKey.equals("product_search")) {
                        IngressMetrics.getInstance(mISSContext).logCameraIngressProductSearchSelected(trackingReference);
                    }
                    HashMap<String, String> flowActivatedFromDeepLinkParams = new HashMap<>();
                    flowActivatedFromDeepLinkParams.put("modes", deeplinkKey);
                    flowActivatedFromDeepLinkParams.put("ref", "deep_link_fl");

                    Intent flowIntent = new Intent();
                    flowIntent.setClass(mISSContext, VSearchEntryActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing VSearchEntryActivity to
                    // the front instead of stacking a new instance.
                    flowIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    flowIntent.putExtra("clickStreamOrigin",
                            ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK
                                    .getTag());
                    flowIntent.putExtra(trackingReference, true);
                    flowIntent.putExtra("flowActivatedFromDeepLinkParams", flowActivatedFromDeepLinkParams);

                    NavigationService nsService = ShopKitProvider.getService(NavigationService.class);

                    // The keyboard is closed before either launch path runs.
                    UIUtils.closeSoftKeyboard(v);

                    // With NavigationService, the flow starts as a fragment for result on the
                    // current activity; if A9VSService is absent, the tap only closes the keyboard
                    // and logs metrics.
                    if (nsService.isEnabled()) {
                        A9VSService a9VS = ShopKitProvider.getServiceOrNull(A9VSService.class);
                        if (a9VS != null) {
                            ContextService contextService = ShopKitProvider.getService(ContextService.class);
                            final Activity activity = contextService.getCurrentActivity();
                            a9VS.startA9VSBaseFragmentForResult(activity, flowIntent, 18);
                        }
                    } else {
                        // Without NavigationService, the activity starts from the context passed
                        // to the adapter.
                        mISSContext.startActivity(flowIntent);
                    }

                }
            });
        }

    }
}
