/*
 * Contract for a handler that processes one intent and throws FatalDelegateException when the
 * operation must be abandoned.
 */
package com.amazon.mas.client.locker.service;

import android.content.Context;
import android.content.Intent;

public interface IntentHandlerDelegate {

    public void handleIntent(Context context, Intent intent) throws FatalDelegateException;

}
