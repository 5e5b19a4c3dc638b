package com.solmeza.multi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder into one archive and tells the Zip listener when the archive is complete.
 */
public class XZip {
    private Zip mZip;

    public interface Zip {
        void onFinish();
    }

    public void OnZip(Zip zip) {
        mZip = zip;
    }

    public void ZipFolder(String srcFilePath, String zipFilePath) throws Exception {
        File src = new File(srcFilePath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            zipFiles(src.getParent() == null ? "" : src.getParent() + File.separator, src.getName(), out);
        }
        if (mZip != null) {
            mZip.onFinish();
        }
    }

    private void zipFiles(String folder, String name, ZipOutputStream out) throws IOException {
        File file = new File(folder + name);
        if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            out.closeEntry();
        } else {
            String[] list = file.list();
            if (list == null || list.length == 0) {
                out.putNextEntry(new ZipEntry(name + File.separator));
                out.closeEntry();
                return;
            }
            for (String child : list) {
                zipFiles(folder, name + File.separator + child, out);
            }
        }
    }
}
