/*
 * Checks a firmware source string and reports either a usable file path or an integer error code
 * to one listener. Sources starting with "http" go to the downloader, whose completion reports the
 * saved path. Any other source is treated as a local path and must exist, be readable and end in
 * .bin or .zip. The listener should be set before prepare so it receives results, and release
 * clears it and frees the downloader.
 */
package com.garmetor.wristband.dfu;

import android.content.Context;
import android.text.TextUtils;

import com.garmetor.wristband.dfu.file.SimpleFileDownloader;

import java.io.File;

class DfuFileSourceChecker implements IDfuFileChecker {

    /**
     * Only completion and error reach the listener, so progress updates and a canceled download
     * produce no callback.
     */
    private SimpleFileDownloader.Listener downloadListener = new SimpleFileDownloader.Listener() {

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onCompleted(String savePath) {
            notifyPrepared(savePath);
        }

        @Override
        public void onError(int error) {
            // Downloader error 1006 is reported as 22, and any other downloader error as 21.
            if (error == 1006) {
                notifyError(22);
            } else {
                notifyError(21);
            }
        }
    };

    private void notifyError(int errorCode) {
        // Results that arrive before setListener or after release are dropped silently.
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    private void notifyPrepared(String filePath) {
        if (listener != null) {
            listener.onPrepared(filePath);
        }
    }

    /**
     * The checks run in order and the first one that fails sets the code: missing 18, unreadable
     * 19, wrong suffix 20. For example, an existing readable "fw.txt" reports 20.
     */
    private void checkLocalFile(String filePath) {
        File file = null;
        int errorCode = 0;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            // If construction fails, file stays null and is reported as missing (18).
            e.printStackTrace();
        }
        boolean accept = false;
        if (file == null || !file.exists()) {
            errorCode = 18;
        } else {
            if (!file.canRead()) {
                errorCode = 19;
            } else {
                // endsWith is case-sensitive, so "FW.BIN" is rejected with 20.
                accept = file.getName().endsWith(".bin") || file.getName().endsWith(".zip");
                if (!accept) {
                    errorCode = 20;
                }
            }
        }

        if (accept) {
            notifyPrepared(filePath);
        } else {
            notifyError(errorCode);
        }
    }

    private IDfuFileChecker.Listener listener;
    private SimpleFileDownloader downloader;

    public DfuFileSourceChecker(Context context) {
        // One downloader is created per checker, wired to downloadListener and reused by every
        // prepare call.
        downloader = new SimpleFileDownloader(context);
        downloader.setListener(downloadListener);
    }

    @Override
    public void prepare(String source) {
        // A null or empty source reports 17 without touching the downloader.
        if (TextUtils.isEmpty(source)) {
            notifyError(17);
        } else {
            if (source.startsWith("http") || source.startsWith("http")) {
                // handle an url
                downloader.start(source);
            } else {
                checkLocalFile(source);
            }
        }
    }

    @Override
    public void release() {
        // The listener is cleared first, so any callback the downloader makes while releasing
        // finds no listener.
        this.listener = null;
        downloader.release();
    }

    @Override
    public void setListener(IDfuFileChecker.Listener listener) {
        this.listener = listener;
    }
}
