/*
 * Routes plugin log messages through one shared printer and drops any whose level is below a
 * global threshold. Each public level method formats its message with optional printf-style
 * arguments and passes it to the printer method for that level. The throwable variants first turn
 * the full stack trace into text. The printer is created lazily as a console printer that puts a
 * level tag before each line, unless setPrinter installs another one first.
 */
package com.tencent.bugly.gradle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class Logger {
    public static final int DEBUG_LEVEL = 0;
    public static final int INFO_LEVEL = 1;
    public static final int WARN_LEVEL = 2;
    public static final int ERROR_LEVEL = 3;
    /**
     * Threshold shared by all callers: messages whose level is numerically below it are discarded,
     * so the default hides only debug output.
     */
    private static int logLevel = INFO_LEVEL;
    private static LogPrinter printer = null;

    public Logger() {
    }

    /**
     * The printer is created on first use, so a printer installed earlier through setPrinter is
     * kept; synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized LogPrinter getPrinter() {
        if (printer == null) {
            printer = new DefaultLogPrinter();
        }

        return printer;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void setPrinter(LogPrinter p) {
        // Sets the JVM-wide file.encoding system property every time a printer is installed.
        System.setProperty("file.encoding", "UTF-8");
        printer = p;
    }

    /**
     * Arguments are applied only when at least one is given, so a message with a literal percent
     * sign and no arguments prints untouched: "100%" stays "100%", while ("%d files", 3) becomes
     * "3 files". Locale.US keeps number formatting the same on every machine.
     */
    private static String format(String msg, Object... param) {
        if (msg == null) {
            return "null";
        } else {
            return param != null && param.length != 0 ? String.format(Locale.US, msg, param) : msg;
        }
    }

    /**
     * Returns true both when the message is printed and when the threshold filters it out. It
     * returns false only for a level outside 0 to 3, which prints nothing.
     */
    private static boolean print(int level, String msg, Object... param) {
        if (level < logLevel) {
            return true;
        } else {
            LogPrinter p = getPrinter();
            String s = format(msg, param);
            switch(level) {
                case DEBUG_LEVEL:
                    p.printDebug(s);
                    return true;
                case INFO_LEVEL:
                    p.printInfo(s);
                    return true;
                case WARN_LEVEL:
                    p.printWarn(s);
                    return true;
                case ERROR_LEVEL:
                    p.printError(s);
                    return true;
                default:
                    return false;
            }
        }
    }

    private static boolean print(int level, Throwable t) {
        String pstr = parseThrowable(t);
        return print(level, pstr);
    }

    public static boolean info(String msg, Object... param) {
        return print(INFO_LEVEL, msg, param);
    }

    public static boolean debug(String msg, Object... param) {
        return print(DEBUG_LEVEL, msg, param);
    }

    public static boolean warn(String msg, Object... param) {
        return print(WARN_LEVEL, msg, param);
    }

    public static boolean warn(Throwable t) {
        return print(WARN_LEVEL, t);
    }

    public static boolean error(String msg, Object... param) {
        return print(ERROR_LEVEL, msg, param);
    }

    public static boolean error(Throwable t) {
        return print(ERROR_LEVEL, t);
    }

    /**
     * Captures what printStackTrace would write into a string, so the trace goes through the
     * printer instead of straight to stderr. A null throwable yields an empty string. If rendering
     * itself throws, that error is logged as a warning and the literal "fail" is returned.
     */
    public static String parseThrowable(Throwable ex) {
        if (ex == null) {
            return "";
        } else {
            try {
                StringWriter err = new StringWriter();
                ex.printStackTrace(new PrintWriter(err));
                return err.getBuffer().toString();
            } catch (Throwable e1) {
                if (!warn(e1)) {
                    e1.printStackTrace();
                }

                return "fail";
            }
        }
    }

    /**
     * Writes every level to standard output, with the tag and the message on one line; a tag set
     * to null is simply left out.
     */
    private static class DefaultLogPrinter extends LogPrinter {
        @Override
        public void printInfo(String msg) {
            if (this.infoTag != null) {
                System.out.print(this.infoTag);
            }

            System.out.println(msg);
        }

        @Override
        public void printDebug(String msg) {
            if (this.debugTag != null) {
                System.out.print(this.debugTag);
            }

            System.out.println(msg);
        }

        @Override
        public void printWarn(String msg) {
            if (this.warnTag != null) {
                System.out.print(this.warnTag);
            }

            System.out.println(msg);
        }

        @Override
        public void printError(String msg) {
            if (this.errorTag != null) {
                System.out.print(this.errorTag);
            }

            System.out.println(msg);
        }
    }

    /**
     * Extension point for redirecting output; the tags are public and mutable, so callers can
     * change or clear the prefix for each level.
     */
    public abstract static class LogPrinter {
        public String infoTag = "[Bugly Plugin] <Info> ";
        public String debugTag = "[Bugly Plugin] <Debug> ";
        public String warnTag = "[Bugly Plugin] <Warn> ";
        public String errorTag = "[Bugly Plugin] <Error> ";

        public LogPrinter() {
        }

        public abstract void printInfo(String msg);

        public abstract void printDebug(String msg);

        public abstract void printWarn(String msg);

        public abstract void printError(String msg);
    }
}
