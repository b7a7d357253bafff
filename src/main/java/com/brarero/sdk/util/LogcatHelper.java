/*
 * A background thread streams the device log, keeps the lines whose PID column matches this
 * process, and appends them to a file. getInstance builds one shared helper; start creates a
 * LogDumper for a fresh timestamped file unless one is still running, and stop flags that dumper
 * and destroys its logcat process. The helper's methods synchronize on the helper, while the
 * dumper and stopLogs share the logcat process handle under the dumper's own monitor.
 */
package com.brarero.sdk.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the logcat output of this process to a file, from start() until stop(). Each start
 * writes a new file "logcat-yyyyMMdd-HHmmss.log" in the app's external files folder "logcat"
 * (internal files folder when there is no external storage).
 */
public class LogcatHelper {

    private static LogcatHelper instance;

    private final File logDir;
    private final String pid;
    private LogDumper logDumper;

    private LogcatHelper(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, which selects the
        // internal folder.
        File dir = context.getExternalFilesDir("logcat");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "logcat");
        }
        logDir = dir;
        // The PID as decimal text, compared with the PID column of each logcat line.
        pid = String.valueOf(Process.myPid());
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            // Only the folder and the PID are kept; the context itself is not stored, so the
            // singleton holds no Activity.
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Does nothing while a capture is running.
     */
    public synchronized void start() {
        // A dumper that has already ended, after a failed logcat start or an ended stream, is
        // replaced, so start works again after an error.
        if (logDumper != null && logDumper.isAlive()) {
            return;
        }
        // The name has second resolution: two starts within one second get the same file, and the
        // append mode of FileWriter then adds to it.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        logDumper = new LogDumper(pid, new File(logDir, "logcat-" + time + ".log"));
        logDumper.start();
    }

    public synchronized void stop() {
        if (logDumper != null) {
            // stopLogs does not wait for the thread, so it may finish its current line after stop
            // returns.
            logDumper.stopLogs();
            logDumper = null;
        }
    }

    /**
     * Runs "logcat -v threadtime" and keeps the lines whose PID column is this process.
     */
    private static class LogDumper extends Thread {

        private final String pid;
        private final File file;
        /**
         * Volatile so a stopLogs call from another thread is seen by the read loop without
         * locking.
         */
        private volatile boolean running = true;
        /**
         * Guarded by this dumper's monitor; run sets it once and stopLogs reads it.
         */
        private java.lang.Process logcatProc;

        LogDumper(String pid, File file) {
            super("LogcatHelper");
            this.pid = pid;
            this.file = file;
        }

        void stopLogs() {
            // Cleared before taking the lock, so a run that has not yet stored its process sees
            // the flag and destroys the process itself.
            running = false;
            synchronized (this) {
                if (logcatProc != null) {
                    // Ends the blocking read below.
                    logcatProc.destroy();
                }
            }
        }

        @Override
        public void run() {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // If the folder cannot be made, FileWriter fails below and the error is logged.
                dir.mkdirs();
            }
            java.lang.Process proc;
            try {
                // The array form runs logcat without a shell; -v threadtime fixes the column
                // layout that the filter relies on.
                proc = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime"});
            } catch (IOException e) {
                LogcatUtil.e("logcat启动失败：" + e.getMessage());
                return;
            }
            // Handshake with stopLogs: whichever side takes this monitor second sees the other's
            // mark, so the process is destroyed whether stop comes before or after exec returns.
            synchronized (this) {
                logcatProc = proc;
                if (!running) {
                    proc.destroy();
                    return;
                }
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                 FileWriter writer = new FileWriter(file, true)) {
                String line;
                while (running && (line = reader.readLine()) != null) {
                    // threadtime: "MM-DD HH:MM:SS.mmm  PID  TID P TAG: message"
                    String[] columns = line.trim().split("\\s+", 4);
                    // Lines such as "--------- beginning of main" give "of" in column 2 and are
                    // skipped, as are lines with fewer than three columns.
                    if (columns.length > 2 && pid.equals(columns[2])) {
                        writer.write(line);
                        writer.write("\n");
                        // Flushing after every line keeps the file current if the app dies, at the
                        // cost of one write per line.
                        writer.flush();
                    }
                }
            } catch (IOException e) {
                // After stopLogs destroys the process, the read fails or ends; running is false
                // then, so that expected error is not logged.
                if (running) {
                    LogcatUtil.e("logcat保存失败：" + e.getMessage());
                }
            } finally {
                // Runs on every exit path, including a write error and a normal end of stream.
                proc.destroy();
            }
        }
    }
}
