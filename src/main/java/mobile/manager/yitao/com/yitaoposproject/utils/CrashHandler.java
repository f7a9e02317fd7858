/*
 * Singleton crash logger. init records the current default handler and installs this one, so it
 * must run once, before any crash; a second call would record this handler as previous. Only the
 * application context is kept. uncaughtException logs the crash, appends it to crash.log and then
 * passes it to the recorded handler.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Default uncaught-exception handler: logs the crash, writes its stack trace to crash.log in the
 * app's files dir, then hands the exception on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        try {
            // Append mode keeps earlier crashes, and each entry starts with TimeUtil.getCurDate().
            // Only opening the file throws IOException here, because PrintWriter records write
            // errors instead of throwing.
            PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            out.println(TimeUtil.getCurDate());
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            Log.e("CrashHandler", "cannot write crash.log", e);
        }
        // previous is null only if no default handler existed when init ran.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
