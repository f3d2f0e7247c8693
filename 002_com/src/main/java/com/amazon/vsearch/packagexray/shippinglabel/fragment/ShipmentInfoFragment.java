/*
 * Shows a shipment's items in a horizontal, single-row RecyclerView, one group of items per cell.
 * onCreate reads the items, the animation flag and the registry from the arguments Bundle.
 * onViewCreated makes mProductInfoList, and setViewsAndAdapters picks the wedding, baby or plain
 * shipment adapter, passing that list to its constructor. initProductList then refills the list in
 * place and notifies the chosen adapter. onPause marks the session as continued and stops the
 * animation and the handler callbacks, so a later onResume logs the continuation and scrolls back
 * to the first group.
 */
package com.amazon.vsearch.packagexray.shippinglabel.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.metrics.PackageXRayMetricsLogger;
import com.amazon.vsearch.packagexray.shippinglabel.animation.ShippingLabelThemeAnimation;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.RegistryDetails;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.ShippingLabelItems;
import com.amazon.vsearch.packagexray.shippinglabel.shipmentadapter.BabyRegistryItemsAdapter;
import com.amazon.vsearch.packagexray.shippinglabel.shipmentadapter.ShipmentItemsAdapter;
import com.amazon.vsearch.packagexray.shippinglabel.shipmentadapter.WeddingRegistryItemsAdapter;
import com.amazon.vsearch.packagexray.shippinglabel.utils.ShippingLabelRegistryWeblab;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class ShipmentInfoFragment extends Fragment {
    private static final String SHIPMENT_ITEMS = "shipment_items_list";
    private static final String SHOW_ANIMATION = "show_animation";
    private static final String REGISTRY = "registry_details";
    private static final int SPANSIZE = 1;
    private static final int ZERO_ITEMS = 0;
    private static final int FIRST_POSITION = 0;
    private static final int MAX_ITEMS_ON_PAGE = 4;
    public static final String TAG = ShipmentInfoFragment.class.getSimpleName();
    /**
     * The mode that newInstance gives this fragment. It is not stored in the arguments Bundle: a
     * fragment that the system recreates takes the mode restored with it, in onCreate.
     */
    private PackageXRayMode mPackageXRayMode;
    private BabyRegistryItemsAdapter mBabyRegistryItemsAdapter;
    private boolean mShowAnimation = false;
    private RecyclerView mRecyclerViewShipmentItems;
    private ShipmentItemsAdapter mShipmentsItemsAdapter;
    private ShippingLabelThemeAnimation mShippingLabelThemeAnimation;
    private Handler mHandler = new Handler();
    private boolean mIsSessionContinued = false;
    private RegistryDetails mRegistry = null;
    private ShippingLabelRegistryWeblab mShippingLabelRegistryWeblab = null;
    private ArrayList<ShippingLabelItems> mProductList;
    private List<List<ShippingLabelItems>> mProductInfoList;
    private WeddingRegistryItemsAdapter mWeddingRegistryItemsAdapter;

    /**
     * Empty Constructor
     */
    public ShipmentInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProductList = getArguments().getParcelableArrayList(SHIPMENT_ITEMS);
        mShowAnimation = getArguments().getBoolean(SHOW_ANIMATION);
        mRegistry = getArguments().getParcelable(REGISTRY);
        // If the container holds some other fragment, the mode stays null and is passed on as null
        // to ShippingLabelRegistryWeblab and to whichever adapter is built.
        if (mPackageXRayMode == null
                && getFragmentManager().findFragmentById(R.id.modes_fragment_container) instanceof PackageXRayMode) {
            mPackageXRayMode = (PackageXRayMode) getFragmentManager().findFragmentById(R.id.modes_fragment_container);
        }
    }

    public static ShipmentInfoFragment newInstance(PackageXRayMode packageXRayMode, ArrayList<ShippingLabelItems> parcels,
            boolean showAnimation, RegistryDetails registry) {
        ShipmentInfoFragment fragment = new ShipmentInfoFragment();
        fragment.mPackageXRayMode = packageXRayMode;
        Bundle args = new Bundle();
        args.putParcelableArrayList(SHIPMENT_ITEMS, parcels);
        args.putBoolean(SHOW_ANIMATION, showAnimation);
        args.putParcelable(REGISTRY, registry);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Take shipment item list and registry object and update the adapter according to them
     *
     * @param prodList Product item details delivered in existing shipment
     * @param registry Registry object for supported registry items
     */
    public void initProductList(ArrayList<ShippingLabelItems> prodList, RegistryDetails registry) {
        // mProductInfoList is only created in onViewCreated, so this method needs the view to
        // exist first.
        mProductInfoList.clear();
        mRegistry = registry;
        mShippingLabelRegistryWeblab = new ShippingLabelRegistryWeblab(mRegistry, mPackageXRayMode);
        if (mShippingLabelRegistryWeblab.hasRegistry()) {
            List<List<ShippingLabelItems>> shippingItemList = new ArrayList<>();
            int listSize = prodList.size();
            // The registry layout puts the first item alone in the first group, so this path needs
            // at least one item. For example, with 6 items a to f the groups are [a], then [b, c,
            // d, e] and [f] from createItemsList on the remaining 5.
            shippingItemList.add(new ArrayList<>(prodList.subList(FIRST_POSITION, FIRST_POSITION + SPANSIZE)));
            if (prodList.size() > 1) {
                int startIndex = 1;
                int endIndex = listSize;
                shippingItemList.addAll(createItemsList(Lists.newArrayList(prodList.subList(startIndex, endIndex))));
            }
            mProductInfoList.addAll(shippingItemList);
            // With a registry but neither registry weblab enabled, the list built above is thrown
            // away. initProductListPackageXRay clears it and regroups every item in fours for the
            // plain shipment adapter.
            if(mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
                mWeddingRegistryItemsAdapter.notifyDataSetChanged();
            } else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
                mBabyRegistryItemsAdapter.notifyDataSetChanged();
            } else {
                initProductListPackageXRay(prodList);
            }
        } else {
            initProductListPackageXRay(prodList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        mRecyclerViewShipmentItems = view.findViewById(R.id.ship_items_row);
        // The list has to exist before setViewsAndAdapters runs, because the adapters are
        // constructed with it and initProductList clears and fills it.
        mProductInfoList = new ArrayList<>();
        setViewsAndAdapters(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A freshly created view starts as a new session. Only a pause followed by a resume
        // without a new view leaves the flag true.
        mIsSessionContinued = false;
        View view = inflater.inflate(R.layout.a9vs_modes_shipment_info_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is true only after onPause and before any new onCreateView, so the first resume of
        // a new view neither logs nor scrolls.
        if (mIsSessionContinued){
            PackageXRayMetricsLogger.getInstance().logSessionContinued();
            mRecyclerViewShipmentItems.scrollToPosition(FIRST_POSITION);
        }
    }

    /**
     * Called when the view is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsSessionContinued = true;
        if (mShippingLabelThemeAnimation != null) {
            mShippingLabelThemeAnimation.cleanupAnimation();
        }
        // The null token removes every pending callback and message on mHandler. This covers
        // anything posted through the handler that startThemeAnimation receives.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set Adapters and layouts according to weblab and registry availability and also according to
     * Mode if Package Xray.
     *
     * @param view root view of the fragment
     */
    private void setViewsAndAdapters(View view) {
        // This is the same registry and weblab check that initProductList repeats, so both methods
        // choose the same branch for a given mRegistry and mode.
        mShippingLabelRegistryWeblab = new ShippingLabelRegistryWeblab(mRegistry, mPackageXRayMode);
        if (mShippingLabelRegistryWeblab.hasRegistry()) {
            if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
                mWeddingRegistryItemsAdapter = new WeddingRegistryItemsAdapter(getContext(), mPackageXRayMode,
                        mProductInfoList, mShowAnimation);

                // The adapter is attached before initProductList at the end of this branch, so its
                // notifyDataSetChanged reaches a RecyclerView that already shows the shared list.
                mRecyclerViewShipmentItems.setAdapter(mWeddingRegistryItemsAdapter);
                mRecyclerViewShipmentItems.setLayoutManager(new GridLayoutManager(getContext(), SPANSIZE,
                        GridLayoutManager.HORIZONTAL, false));
                initProductList(mProductList, mRegistry);

            } else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
                mBabyRegistryItemsAdapter = new BabyRegistryItemsAdapter(getContext(), mPackageXRayMode, mProductInfoList,
                        mShowAnimation);

                mRecyclerViewShipmentItems.setAdapter(mBabyRegistryItemsAdapter);
                mRecyclerViewShipmentItems.setLayoutManager(new GridLayoutManager(getContext(), SPANSIZE,
                        GridLayoutManager.HORIZONTAL, false));
                initProductList(mProductList, mRegistry);

            } else {
                // A registry with neither weblab enabled falls back to the plain shipment layout,
                // the same as having no registry.
                setViewsAndAdaptersForPackageXRay(view);
            }
        } else {
            setViewsAndAdaptersForPackageXRay(view);
        }
    }

    /**
     * :initProductListPackageXRay() method creates groups of items and send to adapter to update
     * and notify
     */
    private void initProductListPackageXRay(final ArrayList<ShippingLabelItems> prodList) {
        mProductInfoList.clear();
        List<List<ShippingLabelItems>> shippingItemList = new ArrayList<>();
        shippingItemList.addAll(createItemsList(prodList));
        mProductInfoList.addAll(shippingItemList);
        mShipmentsItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets layout manager, initializes the shipment items adapter and starts the theme animation
     *
     * @param view root view of the fragment
     */
    private void setViewsAndAdaptersForPackageXRay(View view) {
        // This adapter must be assigned before initProductList at the end of this method, because
        // the fallback path calls notifyDataSetChanged on it.
        mShipmentsItemsAdapter = new ShipmentItemsAdapter(getActivity(), mPackageXRayMode,
                mProductInfoList, mShowAnimation);
        mRecyclerViewShipmentItems.setAdapter(mShipmentsItemsAdapter);
        mRecyclerViewShipmentItems.setLayoutManager(new GridLayoutManager(getContext(), SPANSIZE,
                GridLayoutManager.HORIZONTAL, false));
        initProductList(mProductList, mRegistry);
        // The animation object is fetched even when no animation is shown, so onPause still has an
        // object to clean up.
        mShippingLabelThemeAnimation = ShippingLabelThemeAnimation.getThemeAnimationClass();
        if (mShowAnimation) {
            mShippingLabelThemeAnimation.startThemeAnimation(view, mHandler);
        }
    }

    /**
     * :createItemsList() method creates a group of items which need to be displayed on view
     *
     * @return shippingItemList - groups of at most 4 items each
     */
    private List<List<ShippingLabelItems>> createItemsList(final ArrayList<ShippingLabelItems> prodList) {
        List<List<ShippingLabelItems>> shippingItemList = new ArrayList<>();
        int firstIndex = 0;
        int listSize = prodList.size();
        // Whole groups of MAX_ITEMS_ON_PAGE are cut first. With 10 items the loop adds [0, 4) and
        // [4, 8) and stops with firstIndex at 8, since 12 is greater than 10.
        while (firstIndex + MAX_ITEMS_ON_PAGE <= listSize) {
            shippingItemList.add(new ArrayList(prodList.subList(firstIndex, firstIndex + MAX_ITEMS_ON_PAGE)));
            firstIndex = firstIndex + MAX_ITEMS_ON_PAGE;
        }
        // The remainder picks up the last partial group. With 10 items, endIndex is 8 + 10 % 4 =
        // 10, giving the group [8, 10). With 8 items, endIndex is 8 + 0, so the sublist is empty
        // and is not added.
        int endIndex = firstIndex + (listSize % MAX_ITEMS_ON_PAGE);
        ArrayList<ShippingLabelItems> lessThanMaxItemsList = new ArrayList<>(prodList.subList(firstIndex, endIndex));
        // An empty prodList skips the loop and yields an empty remainder, so the result is an
        // empty list of groups.
        if (lessThanMaxItemsList.size() > 0) {
            shippingItemList.add(lessThanMaxItemsList);
        }
        return shippingItemList;
    }
}
