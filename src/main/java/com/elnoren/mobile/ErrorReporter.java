/*
 * An eagerly created singleton that appends a timestamped stack trace for each reported throwable
 * to a file in the app's files directory. init must run first to set that file; until then, report
 * only writes to Logcat.
 */
package com.elnoren.mobile;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The app's own error log (files/error.log): each reported throwable with its time and stack.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();
    private File logFile;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        logFile = new File(context.getFilesDir(), "error.log");
    }

    /**
     * synchronized, so traces reported from different threads of this process are not interleaved
     * in the file.
     */
    public synchronized void report(Throwable e) {
        Log.w("ErrorReporter", e.getMessage());
        // Before init there is no file, so only the Logcat warning above is written.
        if (logFile == null) {
            return;
        }
        // Append mode keeps earlier entries, and try-with-resources closes the file. Only opening
        // the file can throw here, because PrintWriter records later write errors instead of
        // throwing them.
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(new Date());
            e.printStackTrace(writer);
        } catch (IOException ex) {
            Log.e("ErrorReporter", "can't write " + logFile, ex);
        }
    }
}
