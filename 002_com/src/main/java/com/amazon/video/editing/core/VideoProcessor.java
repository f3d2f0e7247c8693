/*
 * Runs video edit jobs in the background. startVideoProcessing registers a MediaThreadProcessor
 * under its id and queues it on a single-thread executor, so jobs run one at a time in submission
 * order. Each job validates the options against the source duration, sets up the extractor and
 * muxer, and pumps every track through a passthrough transcoder, reporting averaged progress to
 * its listener. cancelVideoProcessing finds the job by id and sets a volatile flag that the job
 * checks after each round. The job removes its own map entry when it ends, by completion,
 * cancellation or error.
 */
package com.amazon.video.editing.core;

import android.util.Log;

import com.amazon.video.editing.core.transcoder.PassthroughTranscoder;
import com.amazon.video.editing.core.transcoder.Transcoder;
import com.amazon.video.editing.listener.VideoProcessorListener;
import com.amazon.video.editing.model.MediaTrack;
import com.amazon.video.editing.model.input.VideoEditingOptions;
import com.amazon.video.editing.validation.Validators;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoProcessor {

    private final ReactApplicationContext reactContext;
    private final ExecutorService executorService;
    /**
     * Written from the calling thread on start and from the executor thread when a job ends, hence
     * a concurrent map; reusing an id replaces the earlier entry.
     */
    private final Map<String, MediaThreadProcessor> runningEditingTasks;


    public VideoProcessor(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        this.executorService = Executors.newSingleThreadExecutor();
        this.runningEditingTasks = new ConcurrentHashMap<>();
    }

    public String startVideoProcessing(String processingId, String uri, VideoEditingOptions editingOptions,
                                       VideoProcessorListener listener) {
        MediaThreadProcessor mediaThread = new MediaThreadProcessor(processingId, uri, editingOptions, listener);
        // The job is registered before submission so a cancel can find it while it is still
        // queued; such a job still starts, runs one progress round, then reports cancellation.
        runningEditingTasks.put(processingId, mediaThread);
        executorService.submit(mediaThread);
        // The caller-supplied id is returned unchanged.
        return processingId;
    }

    public void cancelVideoProcessing(String processingId) {
        MediaThreadProcessor mediaThreadProcessor = runningEditingTasks.get(processingId);
        if (mediaThreadProcessor != null) {
            Log.d("VideoEditingModule", "Cancel processing with id " + processingId);
            mediaThreadProcessor.cancel();
        } else {
            Log.w("VideoEditingModule", "Not found processing with id " + processingId);
        }
    }

    public class MediaThreadProcessor implements Runnable {

        private final String processingId;
        private final String uri;
        private final VideoEditingOptions editingOptions;
        private final VideoProcessorListener listener;
        /**
         * Volatile so the write from cancel() on another thread is seen by the loop running on the
         * executor thread.
         */
        private volatile boolean canceledByUser = false;

        public MediaThreadProcessor(String processingId, String uri, VideoEditingOptions editingOptions, VideoProcessorListener listener) {
            this.processingId = processingId;
            this.uri = uri;
            this.editingOptions = editingOptions;
            this.listener = listener;
        }

        @Override
        public void run() {
            // onStarted is sent before any setup, so a listener can receive onStarted followed at
            // once by onError if validation fails.
            listener.onStarted(processingId);

            // Stays empty if the job fails before createOutputFile runs, and that is the value
            // onError then receives.
            String outputFileUri = "";
            // Both resources are closed on every exit path, the muxer first and then the
            // extractor, in reverse declaration order.
            try (VideoExtractor videoExtractor = new VideoExtractor();
                 VideoMuxer videoMuxer = new VideoMuxer()) {
                Log.d("VideoEditingModule", "Edit video with URI: " + uri);
                Log.d("VideoEditingModule", "Editing options, mute: " + editingOptions.getMuteOptions().isMute());
                Log.d("VideoEditingModule", "Editing options, trim start: " + editingOptions.getTrimOptions().getStartMs());
                Log.d("VideoEditingModule", "Editing options, trim end: " + editingOptions.getTrimOptions().getEndMs());

                VideoMetadataRetriever videoInfo = new VideoMetadataRetriever(reactContext, uri);
                int videoDuration = videoInfo.getVideoDuration();
                // Validation runs before the extractor or the output file is set up, so rejected
                // options create no file in the cache directory.
                Validators.validateEditingOptions(editingOptions, videoDuration);

                videoExtractor
                        .initialise(uri)
                        .withMediaTracks(editingOptions.getMuteOptions().isMute())
                        .withTrimOptions(editingOptions.getTrimOptions());

                // From here on an output file exists, and its path is handed to onCanceled or
                // onError as well as onCompleted.
                outputFileUri = createOutputFile();
                videoMuxer.initialise(outputFileUri)
                        .withOrientationHint(videoInfo.getDegrees());

                List<Transcoder> transcoders = new ArrayList<>();
                for (MediaTrack track : videoExtractor.getTracks()) {
                    // Every track gets a transcoder sharing the same extractor and muxer, and all
                    // of them are driven in turn from this one thread.
                    transcoders.add(new PassthroughTranscoder(track, videoExtractor, videoMuxer, videoDuration));
                }
                // The muxer is started only after every transcoder has been built.
                videoMuxer.start();

                // Progress is the average over all tracks; runs until every track is done or the user cancels
                boolean done = false;
                do {
                    float progress = 0f;
                    for (Transcoder transcoder : transcoders) {
                        progress += transcoder.processNextSample();
                    }
                    // Example: a video track at 0.5 and an audio track at 1.0 give 1.5 / 2 = 0.75.
                    float avgProgress = progress / transcoders.size();
                    listener.onProgress(processingId, avgProgress);
                    // The cancel flag is read only here, so after cancel() one more full round of
                    // samples is written before the loop ends.
                    done = !(avgProgress < 1f && !canceledByUser);
                } while (!done);

                if (canceledByUser) {
                    Log.d("VideoEditingModule", "Canceled by user " + processingId);
                    listener.onCanceled(processingId, outputFileUri);
                } else {
                    Log.d("VideoEditingModule", "Finished edit video with URI: " + outputFileUri);
                    listener.onCompleted(processingId, outputFileUri);
                }
            } catch (Throwable t) {
                Log.e("VideoEditingModule", t.getMessage(), t);
                listener.onError(processingId, outputFileUri, t);
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this job, so
                // a newer job registered under the same id stays findable.
                runningEditingTasks.remove(processingId, this);
            }
        }

        public void cancel() {
            this.canceledByUser = true;
        }

        private String createOutputFile() throws IOException {
            String filename = UUID.randomUUID().toString() + ".mp4";
            String outputPath = reactContext.getCacheDir() + File.separator + filename;
            File file = new File(outputPath);
            if (!file.createNewFile()) {
                throw new RuntimeException(String.format("The file with name %s already exists.", outputPath));
            }
            return file.getAbsolutePath();
        }
    }
}
