/*
 * Installs one process-wide handler that turns any uncaught exception into an ErrorActivity screen
 * in a fresh task. init must run first, because context stays null until then.
 */
package com.syvemex.hopweb;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught exceptions open ErrorActivity with the stack trace in the "ErrorMsg" extra, then the
 * crashed process ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context outlives activities, so the static singleton keeps no screen
        // alive.
        this.context = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("ErrorMsg", sw.toString());
        // NEW_TASK is needed because the application context is not an activity. CLEAR_TASK drops
        // the crashed task's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Ends the crashed process after the start request, so the error screen runs in a new
        // process.
        Process.killProcess(Process.myPid());
    }
}
