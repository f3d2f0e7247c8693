/*
 * Supplies the chiclet selection view by inflating a view stub, and creates a metrics logger per
 * widget ID.
 */
package com.amazon.mShop.chicletselection.impl.service;

import android.view.ViewStub;

import com.amazon.mShop.chicletselection.api.ChicletSelectionView;
import com.amazon.mShop.chicletselection.api.metrics.Logger;
import com.amazon.mShop.chicletselection.api.service.ChicletSelectionService;
import com.amazon.mShop.chicletselection.impl.R;
import com.amazon.mShop.chicletselection.impl.metrics.CSLoggerImpl;

public class ChicletSelectionServiceImpl implements ChicletSelectionService {
    @Override
    public ChicletSelectionView inflateChicletSelectionView(ViewStub chicletSelectionStub) {
        // The layout must be set before inflate(). The cast assumes that layout's root is a
        // ChicletSelectionView, and a stub can be inflated only once.
        chicletSelectionStub.setLayoutResource(R.layout.chiclet_selection);
        return (ChicletSelectionView) chicletSelectionStub.inflate();
    }

    @Override
    public Logger getLogger(String widgetId) {
        return new CSLoggerImpl(widgetId);
    }
}
