package com.amazon.mShop.pushnotification.service;

import android.content.Intent;

import com.amazon.mShop.pushnotification.service.eventreport.PFEEventReportService;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateServiceClientImp;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PFENotificationService{

    private static final String TAG = PFENotificationService.class.getSimpleName();

    private static final List<String> MSHOP_URLS_TO_OVERRIDE_JP = new ArrayList<>(Arrays.asList
                    ("https://msh.amazon.com.au/",
                            "https://msh.amazon.sg/"));

    private static final List<String> MSHOP_URLS_TO_OVERRIDE_FR = new ArrayList<>(Arrays.asList
                    ("https://msh.amazon.com.tr/",
                            "https://msh.amazon.sa/",
                            "https://msh.amazon.ae/",
                            "https://msh.amazon.nl/",
                            "https://msh.amazon.se/",
                            "https://msh.amazon.pl/",
                            "https://msh.amazon.eg/"));

    private MobilePushFrontendExternalServiceClientImp
            mMobileNotificationService = null;

    private String mAuthToken = null;

    private MobilePushFrontendExternalAppStateServiceClientImp
            mMobileNotificationAppStateService = new MobilePushFrontendExternalAppStateServiceClientImp();

    private static final AtomicBoolean mIsRegisterInProgress = new AtomicBoolean(false);

    private PFEEventReportService pfeEventReportService;

    public PFENotificationService(){
        pfeEventReportService = new PFEEventReportService();
    }

    public void reportNotificationClickedEvent(Intent intent){
        pfeEventReportService.reportClickedEvent(intent);
    }
}
