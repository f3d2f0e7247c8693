package com.amazon.mas.client.iap.command;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;

import java.util.Map;

/**
 * Carries out one in-app purchasing command: the subclass reads its request from the command, runs
 * it, and the response goes back to the calling app as a map of values.
 *
 * @param <Req> the command's request
 * @param <Resp> the command's response
 */
public abstract class IapCommandAction<Req extends IapCommandRequest, Resp extends IapCommandResponse> {

    private final Logger log;

    protected IapCommandAction(final Logger log) {
        this.log = log;
    }

    /**
     * Runs the command that the wrapper holds.
     *
     * @return the values handed back to the calling app
     */
    public Map<String, ?> execute(final Context context, final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        final Req request = createRequest(wrapper);
        final Resp response = executeRequest(context, request);
        log.i("Command executed: " + getClass().getSimpleName());
        return response.toMap();
    }

    protected abstract Req createRequest(IapCommandWrapper wrapper) throws IapCommandException, RemoteException;

    protected abstract Resp executeRequest(Context context, Req request) throws IapCommandException;
}
