// Stand-in for the app-update library (com.azhon.appupdate), which no registry serves:
// only the members the app calls. download() really fetches the APK into the download path.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static DownloadManager manager;

    private String apkName;
    private String apkVersionName;
    private String apkUrl;
    private String downloadPath;
    private int smallIcon;
    private volatile boolean released;
    private Thread worker;

    private DownloadManager() {
    }

    /** The manager made by {@link #getInstance(Context)}, or null before that. */
    public static DownloadManager getInstance() {
        return manager;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Starts fetching apkUrl into downloadPath/apkName on a worker thread. */
    public void download() {
        released = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                    Log.i(TAG, "downloaded " + apkVersionName + " to " + new File(downloadPath, apkName));
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + apkUrl, e);
                }
            }
        });
        worker.start();
    }

    private void fetch() throws IOException {
        File dir = new File(downloadPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(dir, apkName))) {
            byte[] buffer = new byte[8192];
            int n;
            while (!released && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Stops a download in progress and forgets the manager. */
    public void release() {
        released = true;
        manager = null;
    }
}
