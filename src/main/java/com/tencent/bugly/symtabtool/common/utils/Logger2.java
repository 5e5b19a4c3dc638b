/*
 * Console logger with four levels that prints to standard output. Each line is preceded by a level
 * prefix from a replaceable LogPrefixes object. It also drives a "progress" line: startProgress
 * prints a message and starts a thread that appends dots. Every later log call first stops that
 * thread and ends the line, so regular messages never land in the middle of the dots.
 */
package com.tencent.bugly.symtabtool.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public final class Logger2 {
    /**
     * Shared static state for the whole process: the debug switch, the active prefixes (created
     * lazily) and the single progress thread, guarded by lock.
     */
    private static boolean debugEnabled = false;
    private static LogPrefixes prefixes = null;
    private static Thread progressThread = null;
    private static final Object lock = new Object();

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Creates DefaultLogPrefixes on first use, so log calls work without any earlier call to
     * setPrefixes.
     */
    private static synchronized LogPrefixes getPrefixes() {
        if (prefixes == null) {
            prefixes = new DefaultLogPrefixes();
        }
        return prefixes;
    }

    /**
     * Also sets the file.encoding system property on every call, before it swaps in the new prefix
     * set.
     */
    public static synchronized void setPrefixes(LogPrefixes strings) {
        System.setProperty("file.encoding", "UTF-8");
        prefixes = strings;
    }

    /**
     * Returns true for the four known level codes 0 to 3 and false for any other. Formatting uses
     * Locale.US, so numbers format the same on every machine.
     */
    private static boolean log(int type, String message, Object... args) {
        stopProgress();
        LogPrefixes strs = getPrefixes();
        // A null message is printed as "null", and its arguments are not applied. With no
        // arguments the message is printed raw, so a literal '%' in it is left as is.
        if (null == message) {
            message = "null";
        } else if (null != args && args.length != 0) {
            message = String.format(Locale.US, message, args);
        }

        switch (type) {
            case 0:
                if (null != strs.infoPrefix) {
                    System.out.print(strs.infoPrefix);
                }
                System.out.println(message);
                return true;
            case 1:
                // Debug lines are dropped while debugEnabled is false, but the call still reports
                // true.
                if (debugEnabled) {
                    if (null != strs.debugPrefix) {
                        System.out.print(strs.debugPrefix);
                    }
                    System.out.println(message);
                }
                return true;
            case 2:
                if (null != strs.warnPrefix) {
                    System.out.print(strs.warnPrefix);
                }
                System.out.println(message);
                return true;
            case 3:
                if (null != strs.errorPrefix) {
                    System.out.print(strs.errorPrefix);
                }
                System.out.println(message);
                return true;
            default:
                return false;
        }
    }

    public static boolean info(String message, Object... args) {
        return log(0, message, args);
    }

    public static boolean debug(String message, Object... args) {
        return log(1, message, args);
    }

    public static boolean warn(String message, Object... args) {
        return log(2, message, args);
    }

    public static boolean error(String message, Object... args) {
        return log(3, message, args);
    }

    /**
     * Renders a stack trace into a string, or returns "" for null. If rendering throws, the method
     * tries to log that second error the same way. It falls back to printStackTrace only when warn
     * reports failure, and then returns "fail".
     */
    private static String getStackTraceText(Throwable error) {
        if (null == error) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            return sw.getBuffer().toString();
        } catch (Throwable error1) {
            if (!warn(getStackTraceText(error1), new Object[0])) {
                error1.printStackTrace();
            }
        }
        return "fail";
    }

    /**
     * Any running progress line is ended first, so at most one dot thread exists. The thread
     * prints a dot every 256 ms until it is interrupted, and the message itself gets no newline.
     */
    public static void startProgress(String message, long sleepTime) {
        if(progressThread != null){
            stopProgress();
        }
        synchronized(lock){
            System.out.print(getPrefixes().infoPrefix + message);
            progressThread = new Thread(new Runnable(){
                @Override
                public final void run(){
                    try{
                        while(true){
                            Thread.sleep(256L);
                            System.out.print(".");
                        }
                    }
                    catch(InterruptedException e){
                        return;
                    }
                }
            });
            progressThread.start();
            return;
        }
    }

    /**
     * The null check is repeated inside the lock, because another thread may have stopped the
     * progress line between the two checks. Clearing the field and printing an empty line ends the
     * dotted line before the next output.
     */
    private static void stopProgress(){
        if(progressThread == null){
            return;
        }
        synchronized(lock){
            if(progressThread == null){
                return;
            }
            progressThread.interrupt();
            // Waits for the progress thread to end if the interrupt flag does not show as set.
            if(!progressThread.isInterrupted()){
                try{
                    progressThread.join();
                }catch(InterruptedException e){
                    Thread.currentThread().interrupt();
                }
            }
            progressThread = null;
            System.out.println("");
            return;
        }
    }

    public static boolean printThrowable(Throwable error) {
        String throwableName = getStackTraceText(error);
        return log(3, throwableName, new Object[0]);
    }

    /**
     * The constructor resets all four prefixes to null and then calls the subclass's init, so a
     * subclass sets its prefixes there rather than in its own constructor. A prefix left null
     * prints nothing.
     */
    public static abstract class LogPrefixes {
        public String infoPrefix;
        public String debugPrefix;
        public String warnPrefix;
        public String errorPrefix;

        public LogPrefixes(){
            infoPrefix = null;
            debugPrefix = null;
            warnPrefix = null;
            errorPrefix = null;
            init();
        }

        protected abstract void init();

    }

    static final class DefaultLogPrefixes extends LogPrefixes {

        @Override
        protected final void init(){
            infoPrefix = "[I] ";
            debugPrefix = "[D] ";
            warnPrefix = "[W] ";
            errorPrefix = "[E] ";
        }
    }
}
