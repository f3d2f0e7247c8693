package com.amazon.gamelab.api;

import android.content.Context;
import android.util.Log;

import com.amazon.gamelab.api.callback.TreatmentCommandCallback;
import com.amazon.gamelab.api.util.Web;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This is responsible for executing a {@link InternalInterfaces.TreatmentCommand}. There is also a single pipeline
 * processor used for all commands.
 */
final class TreatmentCommandExecutorImpl extends Loggable {

	/**
	 * Static ExecutorService instance shared by all TreatmentCommands.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(4);

	/**
	 * All commands will be passed through this pipeline
	 */
	private TreatmentCommandProcessor pipeline;

	/**
	 * The current context
	 */
	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Initializes a new instance of the {@link TreatmentCommandExecutorImpl} class.
	 * 
	 * @param context
	 *            The current context
	 * @param treatmentCache
	 *            The treatment cache instance
	 * @param web
	 *            The web instance to use
	 * @param endpointUrl
	 *            The endpoint to make requests against
	 */
	TreatmentCommandExecutorImpl(Context context, InternalInterfaces.TreatmentCache treatmentCache, Web web,
			String endpointUrl) {
		setContext(context);

		// Build the processor chain every command passes through
		pipeline = new AllocateDefaultsProcessor();
		// Commands pass through the stages in the order chained here: defaults, cache, applied
		// date, then the HTTP request.
		pipeline.chainProcessor(new RetrieveFromCacheProcessor(treatmentCache))
				.chainProcessor(new SetAppliedDateProcessor())
				.chainProcessor(new HttpRequestProcessor(context, treatmentCache, web, endpointUrl));
	}

	/**
	 * Builds a new {@link InternalInterfaces.TreatmentCommand} to be used in future commands
	 * 
	 * @return A new {@link InternalInterfaces.TreatmentCommand} instance
	 */
	public InternalInterfaces.TreatmentCommand createCommand() {
		return new TreatmentCommandImpl();
	}

	/**
	 * Sets the {@link Context}
	 * 
	 * @param context
	 *            The new {@link Context}
	 */
	void setContext(Context context) {
		this.context = context;
	}

	/**
	 * This executes a {@link InternalInterfaces.TreatmentCommand} processing through the pipeline and returning the result
	 * 
	 * @param command
	 *            The {@link InternalInterfaces.TreatmentCommand} to process
	 * @param callback
	 *            The callback that will be executed once the command is complete
	 * 
	 * @return A {@link TreatmentCommandHandle} object that is used to retrieve the requested treatments
	 */
	public TreatmentCommandHandle executeCommand(final InternalInterfaces.TreatmentCommand command,
			final TreatmentCommandCallback callback) {
		// Create a new handle
		final TreatmentCommandHandleImpl handle = new TreatmentCommandHandleImpl(command, callback);

		// If the command is not null, queue it up
		if (command != null) {
			// Build some placeholder objects of input and output
			final Map<String, Treatment> result = new ConcurrentHashMap<String, Treatment>();
			// Copied so later changes to the command's names do not affect a queued run. The
			// command must supply a non-null set, because the HashSet constructor throws on null.
			final Set<String> experiments = new HashSet<String>(command.getExperimentNames());
			Future<?> future = executor.submit(new Runnable() {
				public void run() {
					// Set the status of the handle to running
					handle.setStatus(TreatmentCommandStatus.RUNNING);

					// Execute the actual process
					try {
						// Failures are logged only. The handle still receives whatever the
						// pipeline put into result and is marked FINISHED.
						pipeline.doProcess(command, experiments, result);
					} catch (Exception e) {
						log("TreatmentCmdExecutor", Log.ERROR, "Error occurred while executing the command", e);
					}

					// Set the retrieved result and the status
					handle.setAllocatedTreatments(result);
					handle.setStatus(TreatmentCommandStatus.FINISHED);
					
					// Do the callback if the executor is still running
					if (!executor.isShutdown() && !Thread.currentThread().isInterrupted()) {
						handle.doCallback();
					}
				}
			});
			// A null command gets no task. Its handle stays PENDING with no treatments, and
			// getTreatment returns defaults.
			handle.setTask(future);
		}

		// Return the handle
		return handle;
	}

}
