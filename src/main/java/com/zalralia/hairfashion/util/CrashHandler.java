/*
 * Process-wide handler for uncaught exceptions: init installs one instance as the default handler
 * and keeps the handler it replaced. On a crash it appends the stack trace to err.log in the
 * ReportCache storage directory. If that write fails and a previous handler exists, that handler
 * takes over. Otherwise CommonUtils.handleCrash runs, the thread waits five seconds and the
 * process is killed. The class also holds static logging helpers that other classes use.
 */
package com.zalralia.hairfashion.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance;

    private CrashHandler(Context context) {
        this.context = context;
        // The old handler is saved before it is replaced, so a crash that cannot be logged can
        // still be passed on to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();        
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void init(Context context)
    {
        // Only the first call installs the handler; later calls change nothing, even with a
        // different context.
        if (instance == null) {
            instance = new CrashHandler(context);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failed save with no previous handler also ends up in the kill branch below.
        if (!saveCrashLog(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            CommonUtils.handleCrash(context);
            try {
                // Waits five seconds before the kill; if the thread is interrupted, it logs the
                // interrupt and kills at once.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            Process.killProcess(Process.myPid());
            System.exit(10);
        }        
    }

    private boolean saveCrashLog(Throwable ex) {

        // A null throwable writes nothing and returns false.
        if (ex != null) {
            FileWriter fw = null;
            try {
                // The trace is also printed to standard error before it is written to the file.
                ex.printStackTrace();
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                ex.printStackTrace(printWriter);
                String cacheCrashLog = CommonUtils.getStorageDir(context, "/ReportCache");

                cacheCrashLog = cacheCrashLog + "/err.log";

                // The file is opened in append mode, so each crash adds to the same file, with
                // blank lines between entries.
                fw = new FileWriter(cacheCrashLog, true);
                fw.append(stringWriter.toString() + "\n\n\n");
                fw.flush();
                return true;
            } catch (Exception e) {
                CrashHandler.printError(e);
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        CrashHandler.printError(e);
                    }
                }
            }
            return false;
        }

        return false;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printError(Throwable t) {
        t.printStackTrace();
    }

}
