package com.amazon.mcc.crashreporter.android;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.details.DetailsDecorator;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.mcc.crashreporter.details.PackageDetailsDecorator;
import com.amazon.venezia.command.crashreporter.CrashReporterUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * A global exception handler that catches any uncaught runtime exceptions and saves them
 * to disk for later. Client applications must register it by calling {@link #register(Context)}.
 */
class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOG = Logger.getLogger(GlobalExceptionHandler.class);

    private final Context context;

    private final Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Creates a handler with the provided previous handler and context.
     * @param previousHandler the previous handler that will be invoked after completion of the current one.
     * @param context the context used to store the saved crashes.
     */
    public GlobalExceptionHandler(Thread.UncaughtExceptionHandler previousHandler, Context context) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        LOG.e("Unhandled exception", exception);
        HashMap<String, String> crashData = collectCrashData(exception);
        // The crash is written before the previous handler runs, because that handler may end the
        // process.
        CrashReporterUtil.saveExistingReports(context, Collections.singletonList(crashData), true);
        LOG.v("Saved the crash report to disk");

        // Without a previous handler the crash is only saved and logged here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        }
    }

    /**
     * Registers this handler as a global exception handler, saving the {@link Context} for later
     * when the exception receiver callback is invoked.
     * @param context the context in which this exception handler is attached.
     */
    static void register(Context context) {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when one of these handlers is already installed, so registering twice does not
        // wrap the handler in itself and save each crash twice.
        if (!(currentHandler instanceof GlobalExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(currentHandler, context));
        }
    }

    /**
     * Unregisters this exception handler as a global exception handler if it has been registered.
     */
    static void unregister() {
        Thread.UncaughtExceptionHandler registeredHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Only restores the previous handler when this handler is still the current default; if
        // another handler was installed on top, nothing changes.
        if (registeredHandler instanceof GlobalExceptionHandler) {
            GlobalExceptionHandler ourHandler = (GlobalExceptionHandler)registeredHandler;
            Thread.setDefaultUncaughtExceptionHandler(ourHandler.previousHandler);
        }
    }

    private HashMap<String, String> collectCrashData(Throwable ex) {
        HashMap<String, String> crashData = new HashMap<String, String>();
        crashData.put("stackTrace", getStackTrace(ex));
        crashData.put("packageName", context.getPackageName());
        // Date.toString formats in the default time zone, e.g. "Mon Jan 05 14:03:22 UTC 2015".
        crashData.put("crashTime", new Date().toString());

        // The self-caught builder and the two decorators shape this crash the same way as saved
        // reports the service later loads; the decorated details map is what gets saved.
        CrashReport report = CrashReport.Builder.createFromSelfCaught(crashData);

        DetailsDecorator[] decorators = new DetailsDecorator[] {
                new PackageDetailsDecorator(context.getPackageManager()),
                new DeviceDetailsDecorator()
        };
        for (DetailsDecorator decorator : decorators) {
            decorator.decorate(report);
        }
        return report.getDetails();
    }

    private String getStackTrace(Throwable ex) {
        StringBuilder stackTrace = new StringBuilder();
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        stackTrace.append(result.toString());
        stackTrace.append("\n");
        Throwable nextCause = ex.getCause();
        while (nextCause != null) {
            ((StringWriter) result).getBuffer().setLength(0);
            nextCause.printStackTrace(printWriter);
            stackTrace.append(result.toString());
            nextCause = nextCause.getCause();
            stackTrace.append("\n\n");
        }
        printWriter.close();
        return stackTrace.toString();
    }
}
