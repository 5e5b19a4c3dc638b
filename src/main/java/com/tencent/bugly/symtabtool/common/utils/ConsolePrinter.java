package com.tencent.bugly.symtabtool.common.utils;

/**
 * Log prefixes of the command-line tool's console output.
 */
public final class ConsolePrinter extends Logger2.LogPrefixes {

    @Override
    protected void init() {
        infoPrefix = "";
        debugPrefix = "[DEBUG] ";
        warnPrefix = "[WARNING] ";
        errorPrefix = "[ERROR] ";
    }
}
