/*
 * Holds the session and app details that Test Drive fragments read from the launching activity's
 * intent, and routes dialog requests back to the owning fragment through an ITestDriveBaseFragment
 * callback. The owning fragment forwards its lifecycle calls here. onCreate fills the fields from
 * intent extras, and the other lifecycle methods do nothing, so subclasses override only what they
 * need.
 */
package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogFactory;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.internal.AppSummary;
import com.amazon.testdrive.baseui.util.TestDriveUIConstants;
import com.amazon.testdrive.sdk.domain.DeviceType;
import com.amazon.testdrive.sdk.domain.Stage;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class TestDriveBaseFragmentInternal {
    /**
     * Receiver for showDialog and dismissExistingDialog, set once in the constructor.
     */
    protected final ITestDriveBaseFragment callback;
    protected boolean isV4Fragment;
    protected Activity activity;

    protected DeviceType customerDeviceType;
    protected String customerId;
    protected String customerCountry;
    protected String sessionKey;

    protected Stage stage;
    protected AppSummary appSummary;
    /**
     * Boxed so that null can mean not yet read, which extractIntentExtras relies on.
     */
    protected Boolean isSignedIn;

    protected TestDriveDialogFactory dialogFactory = TestDriveDialogFactory.getInstance();

    public TestDriveBaseFragmentInternal(final Activity activity, ITestDriveBaseFragment callback, boolean isV4Fragment) {
        this.activity = activity;
        this.callback = callback;
        this.isV4Fragment = isV4Fragment;
    }

    protected Activity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        extractIntentExtras();
    }

    /**
     * Each field is filled only while it is still null, so a value already present keeps priority
     * over the intent extra. Without extras every field stays null, which the latency subclass's
     * sessionKey checks treat as no session.
     */
    private void extractIntentExtras() {
        Bundle extras = getActivity().getIntent().getExtras();

        if (extras == null) {
            Log.w("TestDriveBaseFragment",
                    "No extras set on intent. Depending on how you are using Test Drive," +
                            " this might cause the session to not work properly.");
        } else {

            if (sessionKey == null) {
                sessionKey = extras.getString("SessionKey");
            }

            if (customerId == null) {
                customerId = extras.getString("CustomerId");
            }

            if (customerCountry == null) {
                customerCountry = extras.getString("CustomerCountry");
            }

            if (customerDeviceType == null) {
                // The cast assumes the extra holds a DeviceType. A missing extra leaves the field
                // null.
                customerDeviceType = (DeviceType) extras.get("CustomerDevice");
            }

            if (stage == null) {
                Stage stageExtra = (Stage) extras.get("Stage");
                if (stageExtra == null) {
                    // Unlike the other fields, stage and signed-in status fall back to defaults
                    // when their extras are absent.
                    stage = TestDriveUIConstants.DEFAULT_STAGE;
                    Log.w("TestDriveBaseFragment", "No stage specified.  Defaulting to " + stage);
                }
                else {
                    stage = stageExtra;
                }
            }

            if (isSignedIn == null) {
                Boolean signedInExtra = (Boolean)extras.get("SignedIn");
                if (signedInExtra == null) {
                    isSignedIn = TestDriveUIConstants.DEFAULT_SIGNED_IN;
                    Log.w("TestDriveBaseFragment", "Signed in status not specified. Defaulting to " + isSignedIn);
                }
                else {
                    isSignedIn = signedInExtra;
                }
            }

            if (appSummary == null) {
                URL logoUrl = null;
                String urlRaw = extras.getString("LogoUrl");
                // An empty or unparsable LogoUrl leaves logoUrl null, and the summary is still
                // built. For example, an extra of "logo.png" has no protocol, so it fails to
                // parse, is logged, and yields a null logo.
                if (urlRaw != null && urlRaw.length() > 0) {
                    try {
                        logoUrl = new URL(urlRaw);
                    } catch (MalformedURLException e) {
                        Log.w("TestDriveBaseFragment", urlRaw);
                        Log.w("TestDriveBaseFragment", "Could not parse logo URL ", e);
                    }
                }
                String applicationName = extras.getString("ApplicationName");
                String asin = extras.getString("ASIN");

                appSummary = new AppSummary(asin, applicationName, logoUrl);
            }
        }
    }

    /**
     * Returns no view by default; subclasses that show UI override this.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Both dialog methods only delegate to the callback supplied at construction.
     */
    protected void showDialog(ITestDriveDialogFragment dialog) {
        callback.showDialog(dialog);
    }

    protected void dismissExistingDialog() {
        callback.dismissExistingDialog();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onDestroyView() {
    }

    public void onStop() {
    }

    /**
     * Replaces the activity given to the constructor, so getActivity and extractIntentExtras use
     * the one currently attached.
     */
    public void onAttach(Activity activity) {
        this.activity = activity;
    }
}
