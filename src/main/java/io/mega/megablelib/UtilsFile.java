/*
 * Saves raw byte dumps to a "megaBle" folder on external storage, each in a new file named by the
 * current time down to the second, with the write done on a background thread so the caller is not
 * blocked.
 */
package io.mega.megablelib;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class UtilsFile {
    private final static String TAG = UtilsFile.class.getSimpleName();

    private static final String MY_DIR = "megaBle";

    private static File getDir() {
        // Returns null when storage is not mounted or the folder cannot be created; savaFileToSD
        // then skips the save.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(),  MY_DIR);
            if (file.exists() || file.mkdirs()) {
                return file;
            }
        }
        MLog.d(TAG, "SD卡不存在或者不可读写");
        return null;
    }

    private static String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yy_MM_dd_HH_mm_ss");
        // Two saves within the same second get the same name, and the later one overwrites the
        // earlier file.
        String filename = "ble_" +formatter.format(new Date()) + ".dat";
        return filename;
    }

    // 将一个字节数组写入文件中
    static void savaFileToSD(final byte[] data) {
        // The directory is resolved on the calling thread; only the file write runs on the new
        // thread.
        final File dir = UtilsFile.getDir();
        if (dir == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    File file = new File(dir, getFileName());
                    MLog.d(TAG, "prepared file path: " + file.getCanonicalPath());
                    outputStream = new FileOutputStream(file);
                    outputStream.write(data);
                    outputStream.close();
                } catch (IOException e) {
                    // Write errors are only printed; the caller gets no result either way.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
