package com.torvavio.ble.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's files, under the app's private files folder.
 */
public class StorageUtils {

    public static String getSaveHome(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/qnble/";
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(String content, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            QNLog.error("write", path, e);
        }
    }
}
