package cn.jalvovio.core.lib.cache;

import cn.jalvovio.core.lib.utils.MiaoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 失败请求的缓存文件：每个请求一个 *_GET.dat / *_POST.dat 文件，内容为 HttpUtil.getUrlData 的 json。
 * 目录在应用缓存目录下（Android 把 java.io.tmpdir 设为应用的 cache 目录）
 */
public class FileManager {

    private static final String TAG = "FileManager";
    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public String getCacheDirectory() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "miao_url_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存目录中的文件名，没有时为空数组
     */
    public String[] getUrlFileName() {
        String[] names = new File(getCacheDirectory()).list();
        return names == null ? new String[0] : names;
    }

    /**
     * 保存一个失败的请求
     *
     * @param json   请求信息
     * @param method GET 或 POST，决定文件名后缀
     */
    public synchronized void saveUrl(String json, String method) {
        File file = new File(getCacheDirectory(), System.currentTimeMillis() + "_" + UUID.randomUUID() + "_" + method + ".dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MiaoLog.e(TAG, "saveUrl: " + e);
        }
    }

    /**
     * 读取缓存文件内容，name 为文件名或完整路径
     */
    public String readUrl(String name) throws IOException {
        File file = getFile(name);
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public File getFile(String name) {
        File file = new File(name);
        return file.isAbsolute() ? file : new File(getCacheDirectory(), name);
    }

    /**
     * 删除一个文件或整个目录
     */
    public void deleteDirectory(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
