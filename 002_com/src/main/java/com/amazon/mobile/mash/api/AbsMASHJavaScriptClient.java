/*
 * Lets JavaScript in a WebView call native actions through @JavascriptInterface methods. Each
 * bridge method builds a command object and runs its string arguments through fixParameter. It
 * then hands the command to enqueue, which logs a metric event, attaches the adapter that the
 * subclass supplies for the callback id, and queues the command. The WebView and the metric sender
 * are fixed at construction. Subclasses must provide getCommandAdapter and may override
 * getMetricSender.
 */
package com.amazon.mobile.mash.api;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.mobile.mash.api.command.GoBackCommand;
import com.amazon.mobile.mash.api.command.NavigationCommand;
import com.amazon.mobile.mash.api.command.NotSupportedCommand;
import com.amazon.mobile.mash.api.command.OpenInExternalBrowserCommand;
import com.amazon.mobile.mash.api.command.ShareCommand;
import com.amazon.mobile.mash.api.command.ShowAlertCommand;
import com.amazon.mobile.mash.api.command.ShowChooserCommand;
import com.amazon.mobile.mash.api.command.VibrateCommand;
import com.amazon.mobile.mash.metrics.MetricSender;
import com.amazon.mobile.mash.metrics.MetricSenderProvider;
import com.amazon.mobile.mash.transition.TransitionType;

/**
 * This class encapsulates the executing JavaScript commands from a WebView to native.
 * The JavaScript commands related interface methods should not be modified to maintain
 * the backward compatibilities.
 */
public abstract class AbsMASHJavaScriptClient<V extends WebView> {

    private final V mWebView;

    private final MetricSender mMetricSender;

    public AbsMASHJavaScriptClient(final V webView) {
        mWebView = webView;
        // getMetricSender is called from the constructor, so an override runs before the
        // subclass's own fields are set and must not depend on them.
        mMetricSender = getMetricSender(webView.getContext());
    }

    protected MetricSender getMetricSender(final Context context) {
        return new MetricSenderProvider().get(context);
    }

    protected V getWebView() {
        return mWebView;
    }

    protected void logMetric(final String methodName, final String metricValue) {
        mMetricSender.sendEvent(
                mMetricSender.obtainEvent()
                        .setServiceName("MASH.JavascriptInvocation")
                        .setMethodName("@WebClient." + methodName)
                        .setMetricValue(metricValue)
        );
    }

    /**
     * The adapter is set on the command before command.enqueue() runs, so the queued command
     * already has it. The logged metric value is the same string as the service name.
     */
    protected void enqueue(final String methodName, final Command command, final String callbackId) {
        logMetric(methodName, "MASH.JavascriptInvocation");

        final CommandAdapter adapter = getCommandAdapter(callbackId);
        command.setAdapter(adapter);
        command.enqueue();
    }

    protected static String fixParameter(final String param) {
        // Null, the empty string and "undefined" in any letter case (for example "Undefined") all
        // become null, so missing JavaScript arguments are handled the same way; any other string,
        // even " ", is returned unchanged.
        return (param == null || param.length() == 0 || "undefined".equalsIgnoreCase(param)) ? null : param;
    }

    @JavascriptInterface
    public void showChooser(final String title, final String[] buttonTitles, final String cancelButtonTitle,
            final String callbackId) {
        final ShowChooserCommand command = new ShowChooserCommand();
        command.setTitle(fixParameter(title));
        // The array is passed as given; only single strings go through fixParameter.
        command.setButtonTitles(buttonTitles);
        command.setCancelButtonTitle(fixParameter(cancelButtonTitle));
        enqueue("showChooser", command, callbackId);
    }

    @JavascriptInterface
    public void showAlert(final String title, final String message, final String cancelButtonTitle,
            final String[] buttonTitles, final String callbackId) {
        final ShowAlertCommand command = new ShowAlertCommand();
        command.setTitle(fixParameter(title));
        command.setMessage(fixParameter(message));
        command.setCancelButtonTitle(fixParameter(cancelButtonTitle));
        command.setButtonTitles(buttonTitles);
        enqueue("showAlert", command, callbackId);
    }

    @JavascriptInterface
    public void openInExternalBrowser(final String url) {
        final OpenInExternalBrowserCommand command = new OpenInExternalBrowserCommand();
        // Unlike most string arguments here, url is stored as received, without fixParameter.
        command.setUrl(url);
        enqueue("openInExternalBrowser", command, null);
    }

    @JavascriptInterface
    public void share(final String subject, final String messagePlain) {
        final ShareCommand command = new ShareCommand();
        command.setSubject(fixParameter(subject));
        command.setMessagePlain(fixParameter(messagePlain));
        enqueue("share", command, null);
    }

    @JavascriptInterface
    public void share_1_3_0(final String messagePlain, final String messageHtml, final String messageTitle,
            final String messagePlain2, final String subject, final String imageUrl,
            final String url) {
        final ShareCommand command = new ShareCommand();
        // Arguments four to seven fill the command in the same order as the JSONArray positions 3
        // to 6 read by ShareCommand.parseParameters.
        command.setMessagePlain(fixParameter(messagePlain2));
        command.setSubject(fixParameter(subject));
        command.setImageUrl(fixParameter(imageUrl));
        command.setUrl(fixParameter(url));
        enqueue("share_1_3_0", command, null);
    }

    @JavascriptInterface
    public void vibrate(final int duration) {
        final VibrateCommand command = new VibrateCommand();
        command.setDuration(duration);
        enqueue("vibrate", command, null);
    }

    @JavascriptInterface
    public void navigate(final String location) {
        // Delegates with no transition effect and no callback id; the null effect still passes
        // through fixParameter and TransitionType.parse.
        this.navigate(location, null, null);
    }

    @JavascriptInterface
    public void navigate(final String location, final String transitionEffect, final String callbackId) {
        final NavigationCommand command = new NavigationCommand();
        command.setUrl(fixParameter(location));
        // The effect is normalized before parsing, so an empty or "undefined" effect reaches
        // TransitionType.parse as null.
        command.setTransitionEffect(TransitionType.parse(fixParameter(transitionEffect)));
        enqueue("navigate", command, callbackId);
    }

    @JavascriptInterface
    public void goBack() {
        final GoBackCommand command = new GoBackCommand();
        enqueue("goBack", command, null);
    }

    @JavascriptInterface
    public void registerForNotifications(final String callbackId) {
        //The method is not supported on android platform yet. This method was reserved to keep backward
        //compatibilities.
        final NotSupportedCommand command = new NotSupportedCommand();
        // The call is still queued, so it is logged and gets an adapter bound to its callback id.
        enqueue("registerForNotifications", command, callbackId);
    }

    /**
     * Called once per enqueue; the id is null for bridge methods that take no callback id.
     */
    protected abstract CommandAdapter getCommandAdapter(String internalCallbackId);
}
