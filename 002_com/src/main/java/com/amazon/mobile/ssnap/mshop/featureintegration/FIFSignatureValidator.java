/*
 * Implements FileSignatureValidator by choosing, on every call, between the injected delegate and
 * NO_OP according to Experiments.isFifSignatureValidationEnabled. A flag change therefore applies
 * to the next call without rebuilding the object. When the flag is on, each operation is timed
 * with SystemClock.elapsedRealtime, which is monotonic and unaffected by wall-clock changes. The
 * duration is logged as a timer whose metric name is TASK_DURATION_FIF_SIGNATURE_VALIDATION plus
 * the operation's suffix. A failure is never timed: the synchronous method skips logging when the
 * delegate throws, and the asynchronous ones skip it when the task is faulted.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignature;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.Experiments;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Headers;

/**
 * <p> This class is an implementation of FileSignatureValidator interface. When FIF signature
 * validation is enabled, it delegates all the method calls to the actual FileSignatureValidator
 * and logs the duration of successful validations; otherwise it uses the NO_OP validator.</p>
 */
@Singleton
public class FIFSignatureValidator implements FileSignatureValidator {

  /**
   * The three suffixes below give each operation its own metric; for example, a validateResponse
   * call is logged under the base name with VALIDATE_RESPONSE appended.
   */
  @VisibleForTesting
  static final String VALIDATE_CACHED_FILE = "VALIDATE_CACHED_FILE";
  @VisibleForTesting
  static final String VALIDATE_RESPONSE = "VALIDATE_RESPONSE";
  @VisibleForTesting
  static final String VALIDATE_CONTENT_TO_STORE = "VALIDATE_CONTENT_TO_STORE";

  /**
   * This delegate does the real validation; it is used only while the experiment flag is on.
   */
  private final FileSignatureValidator mFileSignatureValidator;
  private final SsnapMetricsHelper mSsnapMetricsHelper;

  @Inject
  public FIFSignatureValidator(final FileSignatureValidator fileSignatureValidator,
      final SsnapMetricsHelper ssnapMetricsHelper) {
    this.mFileSignatureValidator = fileSignatureValidator;
    this.mSsnapMetricsHelper = ssnapMetricsHelper;
  }

  @Override
  public void validateCachedFile(@NonNull Uri bundleURI,
      @NonNull File downloadFile) throws Exception {
    if (Experiments.isFifSignatureValidationEnabled()) {
      // If the delegate throws, the exception propagates before this duration is computed, so
      // nothing is logged.
      final long startTimeInMs = SystemClock.elapsedRealtime();
      mFileSignatureValidator.validateCachedFile(bundleURI, downloadFile);
      final long durationInMs = SystemClock.elapsedRealtime() - startTimeInMs;

      logDurationForFifSignatureValidation(VALIDATE_CACHED_FILE, durationInMs);
    } else {
      // With the flag off, no time is measured and no metric is logged.
      NO_OP.validateCachedFile(bundleURI, downloadFile);
    }
  }

  @Override
  public Task<Void> validateResponse(@NonNull Uri bundleURI, @NonNull InputStream fileStream,
      @NonNull Headers oHttpHeaders) {
    if (Experiments.isFifSignatureValidationEnabled()) {
      // The start is captured before the delegate is called, so the logged duration includes any
      // synchronous setup as well as the asynchronous work up to completion. For example, a start
      // at 1000 ms and a continuation at 1250 ms log 250.
      final long startTimeInMs = SystemClock.elapsedRealtime();
      return mFileSignatureValidator.validateResponse(bundleURI, fileStream, oHttpHeaders)
          .continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(final Task<Void> task) throws Exception {
              // The duration is measured when the continuation runs, that is, after the delegate's
              // task has completed.
              final long durationInMs = SystemClock.elapsedRealtime() - startTimeInMs;

              // In Bolts a cancelled task is not faulted, so its duration is still logged; only
              // error completions are skipped.
              if (!task.isFaulted()) {
                logDurationForFifSignatureValidation(VALIDATE_RESPONSE, durationInMs);
              }

              // Returning the original task lets callers see the delegate's own result or error
              // unchanged.
              return task;
            }
          });
    } else {
      return NO_OP.validateResponse(bundleURI, fileStream, oHttpHeaders);
    }
  }

  @Override
  public Task<Void> validateContentToStore(@NonNull Uri bundleURI, @NonNull String content,
      @NonNull FileSignature fileSignature) {
    if (Experiments.isFifSignatureValidationEnabled()) {
      final long startTimeInMs = SystemClock.elapsedRealtime();
      // Timing and logging follow the same pattern as validateResponse, under the
      // VALIDATE_CONTENT_TO_STORE suffix.
      return mFileSignatureValidator.validateContentToStore(bundleURI, content, fileSignature)
          .continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(final Task<Void> task) throws Exception {
              final long durationInMs = SystemClock.elapsedRealtime() - startTimeInMs;

              if (!task.isFaulted()) {
                logDurationForFifSignatureValidation(VALIDATE_CONTENT_TO_STORE, durationInMs);
              }

              return task;
            }
          });
    } else {
      return NO_OP.validateContentToStore(bundleURI, content, fileSignature);
    }
  }

  /**
   * <p> Logs the duration of a signature validation operation.</p>
   *
   * @param apiName            Name of the validation operation, appended to the metric name
   * @param requestTimeInMilli Duration of the operation in milliseconds
   */
  private void logDurationForFifSignatureValidation(final String apiName,
      final long requestTimeInMilli) {
    // apiName is appended to the base metric name, so each operation reports under a separate
    // metric.
    final SsnapMetricEvent timerEvent = new SsnapMetricEvent.Builder(
        SsnapMetricName.TASK_DURATION_FIF_SIGNATURE_VALIDATION
    ).appendToMetricName(apiName).build();
    mSsnapMetricsHelper.logTimer(timerEvent, requestTimeInMilli);
  }
}
