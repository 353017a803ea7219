/*
 * Installed as the process's default uncaught-exception handler, it turns a crash into one
 * WorkManager job. The job carries the logging endpoint, the trimmed stack trace and the trimmed
 * local log from SdkLogger, and the crash is then passed on. The enqueue is waited on before
 * chaining. Any failure there is caught, so the chained handler still runs.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Sends a crash to the backend's log: on an uncaught exception it enqueues a {@link DataLogWorker}
 * with the stack trace and the local log, then hands the exception on to the handler it replaced.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Work data is limited to 10 KB, so each text is cut to this many characters: the stack trace
     * keeps its start, the log its end.
     */
    private static final int MAX_TEXT = 4000;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    /**
     * Replaces the current default handler; the caller supplies the one to chain to. Only the
     * application context is kept, as this handler lives for the rest of the process.
     */
    static void init(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), previousHandler));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The backend takes logs beside the notifications.
            String notificationUrl = PrefsStore.getInstance(context).getNotificationUrl();
            // "log" is appended with no separator, so a notification URL ending in "/api/" gives
            // "/api/log"; a null URL puts a null endpoint.
            Data inputData = new Data.Builder()
                    .putString("endpoint", notificationUrl == null ? null : notificationUrl + "log")
                    .putString("stacktrace", head(Log.getStackTraceString(throwable)))
                    .putString("debug_log", tail(SdkLogger.getLocalLog()))
                    .build();
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(DataLogWorker.class)
                    .setInputData(inputData)
                    .build();
            // Waits until the work is stored, as the process may end right after this handler.
            WorkManager.getInstance(context).enqueue(work).getResult().get();
        } catch (Exception e) {
            Log.e("CrashHandler", "Could not enqueue the crash log", e);
        }
        // With no handler to chain to, the crash goes no further than the work request and the
        // logcat line.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Keeps the first 4000 characters: a 4500-character trace loses its last 500, where any
     * "Caused by" sections come.
     */
    private static String head(String text) {
        return text.length() <= MAX_TEXT ? text : text.substring(0, MAX_TEXT);
    }

    /**
     * Keeps the last 4000 characters: a 4500-character log drops its first 500, the oldest lines.
     * SdkLogger's buffer can hold up to 8000, so this cut does happen.
     */
    private static String tail(String text) {
        return text.length() <= MAX_TEXT ? text : text.substring(text.length() - MAX_TEXT);
    }
}
