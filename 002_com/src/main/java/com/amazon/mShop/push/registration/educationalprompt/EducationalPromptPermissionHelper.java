/*
 * Routes a runtime permission request through a separate activity, so a caller holding any Context
 * can ask for permissions and get the answer back as a callback. requestPermissions wraps the
 * callback in a ResultReceiver bound to the main looper. It then starts PermissionRequestActivity
 * with the receiver, permissions and request code as extras. The activity issues the request on
 * its first start, forwards the system's answer through the receiver and finishes.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.function.BiFunction;

/**
 * A helper class to wrap the permission request function and delegate it to a popped up activity.
 */
public class EducationalPromptPermissionHelper {
    public static <T extends Context> void requestPermissions(final T context, final String[] permissions, final int requestCode, final BiFunction<String[], int[], Void> permissionCallBack) {
        // The main-looper handler makes onReceiveResult, and therefore the callback, run on the
        // main thread.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Reads the arrays under the same keys the activity writes. The resultCode carries
                // the request code but is not passed to the callback, and a null callback simply
                // drops the result.
                String[] permissions = resultData.getStringArray("permissions");
                int[] results = resultData.getIntArray("grantResults");
                if (permissionCallBack != null) {
                    permissionCallBack.apply(permissions, results);
                }
            }
        };

        final Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("resultReceiver", resultReceiver);
        intent.putExtra("permissions", permissions);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
    }

    public static class PermissionRequestActivity extends AppCompatActivity {
        String[] permissions;
        int requestCode;
        ResultReceiver resultReceiver;
        /**
         * Cleared once the request is issued, so later onStart calls do not ask again.
         */
        boolean requestPending;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only a fresh start issues the request; a recreated activity waits for the pending result.
            requestPending = savedInstanceState == null;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", grantResults);
            // The request code is sent as resultCode, and the activity finishes straight after
            // forwarding.
            resultReceiver.send(requestCode, bundle);
            finish();
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The extras are read on every start, so a recreated activity has its receiver again
            // before a result arrives.
            resultReceiver = getIntent().getParcelableExtra("resultReceiver");
            permissions = getIntent().getStringArrayExtra("permissions");
            requestCode = getIntent().getIntExtra("requestCode", 0);
            if (requestPending) {
                requestPending = false;
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
    }

}
