/*
 * Shows one card of the current wonderland campaign. The card's index is stored in the fragment
 * arguments by newInstance. The constructor injects the data manager and metrics logger.
 * onCreateView inflates the card layout and binds the card at that index; when the index is past
 * the end of the list, it logs a metric and returns no view.
 */
package com.amazon.mShop.wonderland;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.model.WonderlandData;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment that contains a wonderland card view.
 */
public class WonderlandCardFragment extends Fragment {

    private static final String TAG = WonderlandCardFragment.class.getSimpleName();

    /**
     * Filled by the injection in the constructor, so it is ready before onCreateView runs.
     */
    @Inject
    WonderlandDataManager mWonderlandDataManager;
    @Inject
    LogMetricsUtil mLogMetricUtils;

    public WonderlandCardFragment() {
        // Injecting in the no-argument constructor also covers fragments the framework recreates
        // on its own.
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    public static WonderlandCardFragment newInstance(int wndDataIndex) {
        WonderlandCardFragment wndFragment = new WonderlandCardFragment();
        Bundle arguments = new Bundle();
        // onCreateView reads the index back under this same key.
        arguments.putInt("WND_DATA_ARGUMENT", wndDataIndex);
        wndFragment.setArguments(arguments);
        return wndFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wnd_card_fragment, container, false);
        WonderlandCardView wndCardView = (WonderlandCardView)view.findViewById(R.id.wonderland_card);
        // Assumes the fragment was created through newInstance; otherwise getArguments() returns
        // null.
        int cardIndex = getArguments().getInt("WND_DATA_ARGUMENT");
        List<WonderlandData> cards = mWonderlandDataManager.getWonderlandCampaign().getCards();
        // Only the upper bound is checked: for example, index 3 with 3 cards goes to the metric
        // branch.
        if (cards.size() > cardIndex) {
            WonderlandData wndData = cards.get(cardIndex);
            wndCardView.initializeWonderlandCard(wndData);
        } else {
            mLogMetricUtils.logMetrics(
                    WonderlandEvent.WND_FRAGMENY_NULL.toString(),
                    AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                    AppChromeNexusMetricsLogger.Category.MAIN_MENU
            );
            // A null view leaves the fragment showing nothing for this card.
            view = null;
        }

        return view;
    }
}
