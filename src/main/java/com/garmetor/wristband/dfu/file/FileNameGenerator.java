/*
 * Contract for mapping a download URL to its saved file name.
 */
package com.garmetor.wristband.dfu.file;

public interface FileNameGenerator {
    String getFileName(String url);
}
