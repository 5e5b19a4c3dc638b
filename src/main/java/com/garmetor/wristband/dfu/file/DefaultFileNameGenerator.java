/*
 * Builds a cache file name from a download URL by hashing the whole URL and keeping the extension
 * of its last path segment.
 */
package com.garmetor.wristband.dfu.file;

import android.text.TextUtils;

import com.garmetor.wristband.utils.HashUtil;

public class DefaultFileNameGenerator implements FileNameGenerator {

    @Override
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL throws instead of returning a name.
            throw new IllegalArgumentException("url can't be empty");
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        int index = fileName.lastIndexOf(".");
        String suffix = "";
        if (index != -1) {
            // For ".../fw.zip" the name is the hash plus ".zip", while ".../fw" yields the bare
            // hash.
            suffix = fileName.substring(index, fileName.length());
        }
        return HashUtil.hash(url) + suffix;
    }
}
