package com.amazon.mas.client.parentalcontrols.dialogs;

import android.os.AsyncTask;
import android.os.Build;

import com.amazon.iap.IAP;
import com.amazon.iap.request.ValidateCredentialsRequest;
import com.amazon.iap.response.ValidateCredentialsResponse;
import com.amazon.logging.Logger;

/**
 * This class takes a String of a password which calls IAP to validate that password. The result
 * gets passed back through onValidateFinished(Boolean).
 */
public class ValidatePasswordHelper {
    /**
     * onValidateFinished will get called to return the result of ValidatePassword.
     */
    public static interface ValidatePasswordListener {
        public void onValidateFinished(Boolean result);
        public boolean getResult();
        public boolean getRequirePassword();
    }

    // AsyncTask for validating the password
    class ValidatePasswordAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private final Logger LOG = Logger.getLogger(ValidatePasswordAsyncTask.class);
        ValidatePasswordListener listener;
        IAP iap;

        ValidatePasswordAsyncTask(ValidatePasswordListener listener, IAP iap) {
            this.listener = listener;
            this.iap = iap;
        }

        /**
         * Background work on thread.
         * @param params - user-entered password to be validated.
         * @return result of validating a password from IAP.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // The result starts false, so any exception, including a null response, counts as an
            // invalid password instead of propagating.
            boolean result = false;
            // Only the first parameter is read. Calling with no parameters throws outside the try
            // block.
            String password = params[0];
            try {
                ValidateCredentialsRequest request = new ValidateCredentialsRequest();
                request.setPassword(password);
                ValidateCredentialsResponse response = iap.validateCredentials(request);
                result = response.getIsValid();
            } catch (Exception e) {
                // Only the exception is logged, never the password.
                LOG.w("Error in calling validateCredentials: ", e);
            }
            return result;
        }

        /**
         * Callback when the doInBackground() completes.
         * @param result - Result of validating the password from IAP.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so the listener may touch views, as
            // PasswordChallengeDialog does.
            listener.onValidateFinished(result);
        }
    }

    /**
     * Validates the password with IAP. The result is passed back as a boolean through
     * onValidateFinished. This is done on an AsyncTask, regardless of SDK version.
     *
     * @param listener - a listener interface that receives the result of ValidatePassword.
     */
    public void validatePassword(String inputPassword, ValidatePasswordListener listener, IAP iap) {
        // From Honeycomb on, plain execute() runs AsyncTasks one at a time. The thread pool keeps
        // validation from queuing behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ValidatePasswordAsyncTask(listener, iap).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, inputPassword);
        } else {
            new ValidatePasswordAsyncTask(listener, iap).execute(inputPassword);
        }
    }
}
