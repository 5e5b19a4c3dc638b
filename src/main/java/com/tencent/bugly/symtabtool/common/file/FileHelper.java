/*
 * Static helpers for the rest of the tool: editing file names and paths, opening and closing UTF-8
 * readers, writers and random-access files, memory-mapping part of a file, making temp files,
 * zipping and unzipping, appending one file to another, and finding zip files that share a base
 * name with a mapping file. Caught I/O exceptions are logged through Logger2 and turned into a
 * null or false return instead of being thrown, so callers must check results. Each open helper
 * has a matching closeFile overload that accepts null. setTempFileDirName sets static state that
 * every later createTempFile call reads.
 */
package com.tencent.bugly.symtabtool.common.file;

import com.tencent.bugly.symtabtool.common.utils.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileHelper {
    public static final String ZIP_FILE_SUFFIX = ".zip";
    /**
     * Directory used by createTempFile; null, the start value, means the system default temp
     * directory. It is static and unsynchronized, so a change affects every later caller.
     */
    private static String tempDirName = null;

    public static void setTempFileDirName(String dirName) {
        tempDirName = dirName;
    }

    /**
     * 修改文件的后缀
     *
     * @param fileName  文件名
     * @param newSuffix (无需包含.)
     * @return 修改后缀后的文件名
     */
    public static String changeFileSuffix(String fileName, String newSuffix) {
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }
        // The dot must sit after index 0, so a leading dot is not treated as a suffix: "a.txt"
        // with "zip" gives "a.zip", "lib" gives "lib.zip" and ".cfg" gives ".cfg.zip". The last
        // dot anywhere is used, including one in a directory part.
        if (fileName.lastIndexOf(".") > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName + "." + newSuffix;
    }

    /**
     * 改变文件的存储路径
     *
     * @param fullName   原文件路径
     * @param newDirName 新的目录
     * @return 新的文件路径
     */
    public static String changeFilePath(String fullName, String newDirName) {
        if (fullName == null || newDirName == null) {
            return fullName;
        }
        newDirName += "/";
        // Only '/' is treated as a separator. pos ends up just past the last '/', or 0 when there
        // is none, so "a/b/c.so" and "c.so" with "out" both give "out/c.so".
        int pos = fullName.lastIndexOf("/");
        pos++;
        if (pos < 0) {
            return newDirName + fullName;
        }
        fullName = newDirName + fullName.substring(pos);
        return fullName;
    }

    /**
     * 从包含路径的文件名称中获取文件名
     *
     * @param pathName 包含路径的文件名称
     * @return 文件名
     */
    public static String getFileNameFromPath(String pathName) {
        // Splits on the platform separator, so "a/b/c.so" gives "c.so"; a name with no separator
        // comes back unchanged.
        return (new File(pathName)).getName();
    }

    /**
     * 遍历目录下所有的文件
     *
     * @param dir 目录路径
     * @return 所有文件对象
     */
    public static Vector<File> getDirFileList(File dir) {
        // Only a null dir is rejected; listFiles returns null for a path that is not a readable
        // directory, so such a dir gives an empty list.
        if (dir == null) {
            return null;
        }
        Vector<File> fileList = new Vector<File>();
        File[] files = dir.listFiles();
        if (files == null) {
            return fileList;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                fileList.add(files[i]);
            }
            if (files[i].isDirectory()) {
                // Recurses into each subdirectory, so files of nested directories are all
                // flattened into one list; order follows listFiles, which is not sorted.
                fileList.addAll(getDirFileList(files[i]));
            }
        }
        return fileList;
    }

    public static MappedByteBuffer mapSymtabIndexFile(String fileName,
                                                      long offset, long length) {
        RandomAccessFile raf = null;
        MappedByteBuffer mbb = null;

        try {
            // Mode "rw" opens the file for writing and creates it if absent, which READ_WRITE
            // mapping requires.
            raf = new RandomAccessFile(fileName, "rw");
            mbb = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, offset,
                    length);
            // Closing the file here does not end the mapping; the returned buffer stays usable and
            // its writes go to the file.
            raf.close();
            return mbb;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return null;
        }
    }

    /**
     * prefix must have at least three characters, or File.createTempFile throws
     * IllegalArgumentException, which is not an IOException and so is not caught here.
     */
    public static File createTempFile(String prefix, String suffix) {
        try {
            File f = null;
            if (tempDirName != null) {
                File dir = new File(tempDirName);
                if (!dir.exists()) {
                    // If the directory cannot be made, createTempFile below throws IOException and
                    // null is returned.
                    dir.mkdirs();
                }
                f = File.createTempFile(prefix, suffix, dir);
            } else {
                f = File.createTempFile(prefix, suffix);
            }
            // The file is removed when the JVM exits normally, so anything to keep must be copied
            // elsewhere first.
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return null;
        }
    }

    /**
     * 关闭文件(RandomAccessFile)
     *
     * @param rdFile 需要关闭的文件对象
     * @return 关闭成功或失败(null、关闭失败都会返回false)
     */
    public static boolean closeFile(RandomAccessFile rdFile) {
        if (rdFile == null) {
            return false;
        }

        try {
            rdFile.close();
            return true;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return false;
        }
    }

    public static boolean closeFile(BufferedWriter writer) {
        if (writer == null) {
            return false;
        }
        try {
            // Flushes before closing so buffered text reaches the file; null or a failure gives
            // false.
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return false;
        }
    }

    /**
     * 关闭文件(BufferedReader)
     *
     * @param reader 需要关闭的文件对象
     * @return 关闭成功或失败(null、关闭失败都会返回false)
     */
    public static boolean closeFile(BufferedReader reader) {
        if (reader == null) {
            return false;
        }

        try {
            reader.close();
            return true;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return false;
        }
    }

    /**
     * 批量关闭文件(BufferedReader)
     *
     * @param readers 需要关闭的文件对象
     * @return 总是返回true
     */
    public static boolean closeFiles(Vector<BufferedReader> readers) {
        // readers must not be null; the results of single closes are ignored, so a failure is only
        // logged.
        for (BufferedReader reader : readers) {
            closeFile(reader);
        }
        return true;
    }

    /**
     * 批量打开文件(BufferedReader)
     *
     * @param files 需要打开的文件对象
     * @return 打开的文件对象(任一文件打开失败都会返回null)
     */
    public static Vector<BufferedReader> openFiles(Vector<File> files) {
        Vector<BufferedReader> ret = new Vector<BufferedReader>();
        // On success the list holds one reader per file, in the order of files, each of which the
        // caller must close, for example with closeFiles.
        for (File f : files) {
            BufferedReader reader = openFileReader(f);
            if (reader == null) {
                Logger2.error("Failed to open file!");
                return null;
            }
            ret.add(reader);
        }
        return ret;
    }

    /**
     * 打开文件(RandomAccessFile)
     *
     * @param fileName 文件路径
     * @return 打开的文件对象
     */
    public static RandomAccessFile openRandomAccessFile(String fileName) {
        return openRandomAccessFile(new File(fileName));
    }

    /**
     * 打开文件(BufferedReader)
     *
     * @param fileName 文件路径
     * @return 打开的文件对象(打开失败会返回null)
     */
    public static BufferedReader openFileReader(String fileName) {
        return openFileReader(new File(fileName));
    }

    /**
     * 打开文件(BufferedWriter)
     *
     * @param fileName 文件路径
     * @return 打开的文件对象(打开失败会返回null)
     */
    public static BufferedWriter openFileWriter(String fileName) {
        return openFileWriter(new File(fileName));
    }

    /**
     * 打开文件(RandomAccessFile)
     *
     * @param file 要打开的文件对象
     * @return 打开的文件对象
     */
    public static RandomAccessFile openRandomAccessFile(File file) {
        try {
            // A missing file is created empty first; the path's directory must already exist, or
            // createNewFile throws and null is returned.
            if (!file.exists()) {
                file.createNewFile();
            }
            return new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return null;
        }
    }

    /**
     * 打开文件(BufferedReader)
     *
     * @param file 要打开的文件对象
     * @return 打开的文件对象
     */
    public static BufferedReader openFileReader(File file) {
        try {
            // Bytes are decoded as UTF-8. FileNotFoundException also covers a directory or an
            // unreadable file, so each of these yields null, which ConfigFile.parse and openFiles
            // check for.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "utf-8"));
            return br;
        } catch (UnsupportedEncodingException e) {
            Logger2.printThrowable(e);
        } catch (FileNotFoundException e) {
            Logger2.printThrowable(e);
        }
        return null;
    }

    /**
     * 打开文件(BufferedWriter)
     *
     * @param file 要打开的文件对象
     * @return 打开的文件对象
     */
    public static BufferedWriter openFileWriter(File file) {
        try {
            // FileOutputStream without append truncates an existing file, so earlier contents are
            // lost.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "utf-8"));
            return bw;

        } catch (UnsupportedEncodingException e) {
            Logger2.printThrowable(e);
            return null;
        } catch (FileNotFoundException e) {
            Logger2.printThrowable(e);
            return null;
        }
    }

    /**
     * 压缩所有的文件
     *
     * @param src_files     源文件
     * @param zip_file_name 压缩后的文件名
     * @param parent_path   压缩包内的目录(可为null)
     * @return 是否压缩成功
     */
    public static boolean zipFiles(Vector<File> src_files, String zip_file_name,
                                   String parent_path) {
        if (src_files == null || zip_file_name == null) {
            return false;
        }

        ZipOutputStream out = null;
        byte[] buf = new byte[2048];

        try {
            // An empty src_files still writes a zip with no entries and returns true.
            out = new ZipOutputStream(new FileOutputStream(zip_file_name));

            for (int i = 0; i < src_files.size(); i++) {
                File file = src_files.elementAt(i);
                ZipEntry zipEntry = null;
                if (parent_path != null) {
                    // Entries get only the base name, under parent_path joined with the platform
                    // separator; two source files with the same name give a duplicate entry, whose
                    // ZipException is an IOException, so the call returns false.
                    zipEntry = new ZipEntry(parent_path + File.separator
                            + file.getName());
                } else {

                    zipEntry = new ZipEntry(file.getName());
                }
                zipEntry.setSize(file.length());
                zipEntry.setTime(file.lastModified());
                out.putNextEntry(zipEntry);

                InputStream in = new BufferedInputStream(new FileInputStream(
                        file));

                int len;
                // Copies in 2048-byte chunks until read returns -1; the last chunk may be shorter,
                // so only len bytes are written.
                while ((len = in.read(buf, 0, 2048)) != -1)
                    out.write(buf, 0, len);

                in.close();
            }
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return false;

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.printThrowable(e);
                }
            }
        }

        return true;
    }

    /**
     * 压缩所有的文件
     *
     * @param src_files     源文件
     * @param zip_file_name 压缩后的文件名
     * @return 是否压缩成功
     */
    public static boolean zipFiles(Vector<File> src_files, String zip_file_name) {
        return zipFiles(src_files, zip_file_name, null);
    }

    /**
     * 压缩指定文件
     *
     * @param file          源文件
     * @param zip_file_name 压缩后的文件名
     * @return 是否压缩成功
     */
    public static boolean zipFile(File file, String zip_file_name) {
        // Wraps the single file in a one-element list, so it gets the same rules as zipFiles with
        // no parent path.
        Vector<File> v = new Vector<File>();
        v.add(file);
        return zipFiles(v, zip_file_name);
    }

    /**
     * 压缩指定文件
     *
     * @param file_name     源文件路径名
     * @param zip_file_name 压缩后的文件名
     * @return 是否压缩成功
     */
    public static boolean zipFile(String file_name, String zip_file_name) {
        return zipFile(new File(file_name), zip_file_name);
    }

    /**
     * 解压指定的压缩文件(所有文件)到指定的路径
     *
     * @param zipFileName 待解压文件路径
     * @param destDir     解压的路径
     * @return 解压出来的文件名
     */
    public static Vector<String> upZipFile(String zipFileName, String destDir) {
        return unzipFile(zipFileName, destDir, null);
    }

    /**
     * 解压指定的压缩文件(所有文件)到源文件的同一目录
     *
     * @param zipFileName 待解压文件路径
     * @return 解压出来的文件名
     */
    public static Vector<String> upZipFile(String zipFileName) {
        File zipFile = new File(zipFileName);
        if (!zipFile.exists()) {
            return null;
        }
        // Extracts next to the zip; a bare file name resolves to the current directory.
        return unzipFile(zipFileName, zipFile.getAbsoluteFile().getParent(), null);
    }

    /**
     * 解压zip文件
     *
     * @param zipFileName       待解压文件路径
     * @param desDir            解压的路径
     * @param fileNameWithExten 需要解压文件的后缀名格式(例如文件名后缀为.exe,那么传入.exe \
     *                          传入null表示解压所有文件)
     * @return 解压出来的文件名
     */
    public static Vector<String> unzipFile(String zipFileName, String desDir,
                                           String fileNameWithExten) {
        byte[] buf = new byte[1024];
        Vector<String> outFiles = new Vector<String>();
        ZipFile zipFile = null;

        try {
            // zipFileName must not be null, and the suffix check is case-sensitive, so "a.ZIP" is
            // rejected.
            if (!zipFileName.endsWith(ZIP_FILE_SUFFIX)) {
                Logger2.error("Not a zip file");
                return null;
            }
            File desDirectroy = new File(desDir);
            if (!desDirectroy.isDirectory()) {
                Logger2.error("Not a directory" + desDir);
                return null;
            }
            // For a directory, execute permission is what lets files inside it be reached.
            if (!desDirectroy.canExecute()) {
                Logger2.error("No right to access the directory" + desDir);
                return null;
            }

            zipFile = new ZipFile(zipFileName);
            for (Enumeration entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();// 逐个遍历文件
                if (entry.isDirectory()) {
                    continue;
                }

                // The filter is a plain endsWith on the full entry name, so ".so" keeps "lib/x.so"
                // but not "x.so.1".
                if (fileNameWithExten == null
                        || entry.getName().endsWith(fileNameWithExten)) {
                    // Paths inside the zip are dropped and every file lands directly in desDir;
                    // entries sharing a base name overwrite each other, the later one winning, and
                    // that name appears twice in outFiles.
                    String fileName = FileHelper
                            .getFileNameFromPath(entry.getName());

                    // Built with File(desDir, name), so the stored name is absolute even when
                    // desDir is relative.
                    String outfileName = new File(desDir, fileName)
                            .getAbsolutePath();

                    outFiles.add(outfileName);

                    OutputStream os = null;
                    InputStream is = null;

                    try {
                        // An existing file of the same name in desDir is overwritten.
                        os = new BufferedOutputStream(new FileOutputStream(
                                outfileName));
                        is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int readLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {// while循环一遍，去读出当前entry的字节数写到外面去
                            os.write(buf, 0, readLen);
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    }

                }
            }
            // May be empty when no entry matches; null is kept for a rejected input or an I/O
            // failure.
            return outFiles;
        } catch (IOException e) {
            Logger2.printThrowable(e);
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger2.printThrowable(e);
                }
            }
        }
    }

    /**
     * 合并2个文件
     *
     * @param destFile 被合并的文件
     * @param srcFile  需要合并到destFile的文件
     * @return 是否合并成功
     */
    public static boolean mergeFiles(File destFile, File srcFile) {
        if (destFile == null || srcFile == null) {
            return false;
        }
        try {
            // Opened in append mode, so srcFile's bytes go after destFile's existing bytes;
            // destFile is created if absent.
            FileOutputStream fos = new FileOutputStream(destFile, true);
            FileInputStream fis = new FileInputStream(srcFile);
            try {
                byte[] buf = new byte[4096];
                int len = 0;
                // The loop stops at end of input, where read returns -1.
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                // Returning here still runs the finally block, which closes both streams.
                return true;
            } catch (IOException e) {
                Logger2.printThrowable(e);
            } finally {
                try {
                    fos.close();
                    fis.close();
                } catch (IOException e) {
                    Logger2.printThrowable(e);
                }
            }

        } catch (FileNotFoundException e) {
            Logger2.printThrowable(e);
            return false;
        }

        return false;

    }

    public static Vector<File> getRelativeSymtabZipFileName(
            String mappingFileName, String symtabDir) {
        File mappingFile = new File(mappingFileName);
        if (!mappingFile.exists()) {
            Logger2.error("File not exsist.");
            return null;
        }
        String mappingName = mappingFile.getName();
        // Removes every ".so" in the name, not just a trailing one, and the remaining name is
        // quoted in the regex, so it matches literally.
        mappingName = mappingName.replace(".so", "");
        // Anything may follow the base before the final ".zip", which must be lowercase.
        Pattern p = Pattern.compile(Pattern.quote(mappingName) + ".*\\.zip");
        // getAbsoluteFile makes sure a bare name such as "libfoo.so" still has a parent directory
        // to search.
        File parentDir = mappingFile.getAbsoluteFile().getParentFile();
        // symtabDir is used only if it names an existing directory; otherwise, including when it
        // is null, the mapping file's own directory is searched.
        if (symtabDir != null && new File(symtabDir).isDirectory()) {
            parentDir = new File(symtabDir);
        }
        File[] files = parentDir.listFiles();

        Vector<File> retFiles = new Vector<File>();

        for (File file : files) {
            Matcher matcher = p.matcher(file.getName());
            // matches requires the whole file name to fit, so the name must start with the base;
            // for mapping "libfoo.so" the base "libfoo" matches "libfoo-arm.zip" but not
            // "xlibfoo.zip".
            if (matcher.matches()) {
                retFiles.add(file);
            }
        }
        // May be empty when no zip matches; null is returned only when the mapping file does not
        // exist.
        return retFiles;
    }

}
