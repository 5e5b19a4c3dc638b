package com.garmetor.wristband.dfu.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a firmware file into the app's cache (dfu/, named by DefaultFileNameGenerator) on its
 * own thread; the listener hears on the main thread. Errors: 1001 the server answered other than
 * 200, 1002 reading or writing failed, 1006 anything else.
 */
public class SimpleFileDownloader {

    public interface Listener {
        void onProgress(int progress);

        void onCanceled();

        void onCompleted(String savePath);

        void onError(int error);
    }

    private final File directory;
    private final FileNameGenerator nameGenerator = new DefaultFileNameGenerator();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Listener listener;
    private volatile Thread worker;

    public SimpleFileDownloader(Context context) {
        directory = new File(context.getCacheDir(), "dfu");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(final String url) {
        release();
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, Thread.currentThread());
            }
        });
        worker = thread;
        thread.start();
    }

    /**
     * Stops a running download; its listener hears onCanceled.
     */
    public void release() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void download(String url, Thread self) {
        HttpURLConnection connection = null;
        File target = new File(directory, nameGenerator.getFileName(url));
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                post(1001, null);
                return;
            }
            long total = connection.getContentLengthLong();
            if (!directory.isDirectory() && !directory.mkdirs()) {
                post(1002, null);
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (worker != self) {
                        post(-1, null);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        post(-2, (int) (done * 100 / total));
                    }
                }
            }
            post(0, target.getAbsolutePath());
        } catch (IOException e) {
            post(1002, null);
        } catch (RuntimeException e) {
            post(1006, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * code 0 completed (path), -1 canceled, -2 progress (percent), else the error.
     */
    private void post(final int code, final Object value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener l = listener;
                if (l == null) {
                    return;
                }
                if (code == 0) {
                    l.onCompleted((String) value);
                } else if (code == -1) {
                    l.onCanceled();
                } else if (code == -2) {
                    l.onProgress((Integer) value);
                } else {
                    l.onError(code);
                }
            }
        });
    }
}
