/*
 * Decides whether a web page's file input is handled natively, asks the permission service for the
 * provider's permission request, and turns the detailed result into capability flags that the
 * chooser helper reads while building its intent. onShowFileChooser runs first. It narrows the
 * page's accept types to those the provider allows, and it returns false when nothing remains or
 * there is no permission request, so the WebView handles the input itself. When permissions come
 * back, permissionResultHandler sets the flags and starts the intent from the current activity.
 * The fragment later reads the callback and camera file path from this same object to deliver the
 * chosen file.
 */
package com.amazon.mShop.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.webview.util.ConfigurableWebFileChooserHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Handles file chooser requests coming from a web view. */
public class ConfigurableWebFileChooserDelegate {
    /**
     * Used only for error logs; the skip message in onShowFileChooser logs under its own "CWV" tag
     * instead.
     */
    private static final String TAG = ConfigurableWebFileChooserDelegate.class.getSimpleName();

    private final ConfigurableWebFileChooserProvider fileChooser;
    private final ValueCallback<Uri[]> filePathCallback;
    private final WebChromeClient.FileChooserParams fileChooserParams;
    private final Dependencies dependencies;

    /**
     * Stays empty unless setCameraFilePath is called; the fragment turns an empty path into no
     * URI, so empty means no capture file.
     */
    private String cameraFilePath = "";
    /**
     * All capability flags stay false until permissionResultHandler runs, so reading them before a
     * permission result reports nothing as allowed.
     */
    private boolean canChooseFile = false;
    private boolean canCaptureAudio = false;
    private boolean canCaptureCamera = false;
    private boolean canCaptureVideo = false;
    private boolean isCaptureMandatory = false;

    ConfigurableWebFileChooserDelegate(final ConfigurableWebFileChooserProvider fileChooser,
                                       final ValueCallback<Uri[]> filePathCallback,
                                       final WebChromeClient.FileChooserParams fileChooserParams,
                                       final Dependencies dependencies) {
        this.fileChooser = fileChooser;
        this.filePathCallback = filePathCallback;
        this.fileChooserParams = fileChooserParams;
        this.dependencies = dependencies;
        // Read once from the params at construction; unlike the other flags it does not depend on
        // granted permissions.
        this.isCaptureMandatory = fileChooserParams.isCaptureEnabled();
    }

    /**
     * Show file upload or capture dialog if this webview wants to show a file chooser
     * @return If the onShowfileChooser should be handled by this delegate
     */
    public boolean onShowFileChooser() {
        final List<String> mimeTypes = getMimeTypes();

        // The permission request is fetched even when the MIME list is empty, because both values
        // are checked together below.
        final PermissionRequest permissionRequest =
                fileChooser.getPermissionRequest(dependencies.contextService().getCurrentActivity());

        // Let Web determine if it want to handle this
        if (permissionRequest == null || mimeTypes.isEmpty()) {
            Log.d(
                    "CWV",
                    String.format(
                            "Skip file chooser; permissionRequest:%s, mimeTypes:[%s]",
                            permissionRequest, TextUtils.join(",", mimeTypes)
                    )
            );

            // Returning false leaves filePathCallback untouched, so the WebView's default handling
            // stays responsible for answering it.
            return false;
        }

        final PermissionService permissionService = dependencies.permissionService();

        // The result arrives later through onDetailedResult, while true is returned at once; from
        // here this delegate must eventually answer filePathCallback.
        permissionService
                .requireForFeature(permissionRequest)
                .onDetailedResult(this::permissionResultHandler);

        return true;
    }

    /**
     * Set capability and create file chooser intent based on the permission result in {@code result}.
     * The intent will be started via Activity.startActivityForResult.
     *
     * @param result permission result that may hold media, microphone and camera statuses
     */
    void permissionResultHandler(final PermissionResult result) {
        try {
            final PermissionStatus mediaStatus = result.getStatus(PermissionResource.MEDIA);
            final PermissionStatus microphoneStatus = result.getStatus(PermissionResource.MICROPHONE);
            final PermissionStatus cameraStatus = result.getStatus(PermissionResource.CAMERA);

            // A missing status counts as not granted; for example, a result holding only
            // MEDIA=GRANTED gives canChooseFile true and every capture flag false.
            this.canChooseFile = mediaStatus != null && mediaStatus.equals(PermissionStatus.GRANTED);
            this.canCaptureAudio =
                    microphoneStatus != null && microphoneStatus.equals(PermissionStatus.GRANTED);
            this.canCaptureCamera =
                    cameraStatus != null && cameraStatus.equals(PermissionStatus.GRANTED);
            // Video needs both grants, so camera granted with microphone denied gives
            // canCaptureCamera true but canCaptureVideo false.
            this.canCaptureVideo = canCaptureAudio && canCaptureCamera;

            // The helper receives this delegate, so it sees the flags set just above; they must be
            // assigned before this call.
            final Intent intent =
                    ConfigurableWebFileChooserHelper.createIntent(dependencies.contextService().getCurrentActivity(), this);

            // This request code must equal the one ConfigurableWebFragment.onActivityResult
            // compares against, or the result never reaches the callback.
            dependencies.contextService().getCurrentActivity().startActivityForResult(intent, 1159);

        } catch (final IOException e) {
            Log.e(TAG, "IO Exception while creating intent", e);
            // Passing null closes the page's pending file request instead of leaving it waiting
            // after a failed intent.
            filePathCallback.onReceiveValue(null);

        } catch (final ConfigurableWebFileChooserHelper.InsufficientPermissionsForIntentCreationException e) {
            Log.e(TAG, "Intent could not be created due to insufficient permissions", e);
            filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * Get only the MIME types that were allowed by the Consumer, using the MIME types sent in the
     * WebView's FileChooserParams.
     */
    public List<String> getMimeTypes() {
        final List<String> allowedMimeTypes = fileChooser.allowedMimeTypes();
        return inputTagAcceptMimeTypes()
                .stream()
                .filter(allowedMimeTypes::contains)
                .collect(Collectors.toList());
    }

    /**
     * Return a list of non-null, non-empty MIME types from FileChooserParams.
     */
    private List<String> inputTagAcceptMimeTypes() {
        final String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // A null array is treated as empty; null entries are dropped, and the rest are trimmed so
        // whitespace-only entries disappear too.
        final List<String> acceptMimeTypes =
                (acceptTypes == null ? Stream.<String>empty() : Arrays.asList(acceptTypes).stream())
                        .filter(Objects::nonNull)
                        .map(String::trim)
                        .filter(value -> !value.isEmpty())
                        .collect(Collectors.toList());

        // No accept types given: accept any type.
        if (acceptMimeTypes.isEmpty()) acceptMimeTypes.add("*/*");

        return acceptMimeTypes;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public boolean canChooseFile() {
        return canChooseFile;
    }

    public boolean canCaptureAudio() {
        return canCaptureAudio;
    }

    public boolean canCaptureCamera() {
        return canCaptureCamera;
    }

    public boolean canCaptureVideo() {
        return canCaptureVideo;
    }

    public boolean isCaptureMandatory() {
        return isCaptureMandatory;
    }

    /**
     * The fragment falls back to this path when the result intent carries no data URI, and uses it
     * only if it names an existing file.
     */
    public void setCameraFilePath(final String cameraFilePath) {
        this.cameraFilePath = cameraFilePath;
    }

    /**
     * The current activity from contextService is used both to build the permission request and to
     * start the chooser intent.
     */
    public interface Dependencies {
        ContextService contextService();
        PermissionService permissionService();
    }
}
