/*
 * Reads and writes raw ECG recording files. Both readECGData overloads parse a file in 6-byte
 * frames through DataProgress.toECGWaveDatas, and each time the running sample count reaches a
 * multiple of 8 they read one extra byte as a lead-off flag. One overload returns all samples and
 * fills the static isLeadOffs list; the other streams each sample to an IBLEWatcher, optionally
 * through the RTECG filter and diagnosis. Both loops watch the shared isRead flag, so a stopRead
 * call from another thread ends a read at the next frame.
 */
package com.cynenix.micms.utils;

import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.mirhythm.algthm.RTECG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    private static boolean isRead;
    public static List<Boolean> isLeadOffs;

    /**
     * Maps a data type code to its file name suffix from ConstValue; any other code yields the
     * empty string.
     */
    public static String getFileNameSuf(int dataType) {
        String res = "";
        switch (dataType) {
            case 4007:
                res = ConstValue.SP_INF_FILENAME;
                break;
            case 4008:
                res = ConstValue.SP_ECG_FILENAME;
                break;
            case 4009:
                res = ConstValue.SP_STEP_COUNTER_FILENAME;
                break;
        }
        return res;
    }

    /**
     * 创建文件
     *
     * @param path
     * @param filename
     * @throws IOException
     */
    public static void createFile(String path, String filename) throws IOException {
        File dir = new File(path);
        File file = new File(path, filename);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // After this call an existing file is gone and a missing one exists empty; writeFile opens
        // in append mode, which creates the file again if needed.
        if (file.exists()) {
            file.delete();
        } else {
            file.createNewFile();
        }
    }

    /**
     * 写文件
     *
     * @param buffer
     * @param path
     * @param filename
     * @throws IOException
     */
    public static void writeFile(byte[] buffer, String path, String filename) throws IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File writename = new File(path, filename);
            // Append mode keeps earlier chunks, so repeated calls build up one file.
            fos = new FileOutputStream(writename, true);
            bos = new BufferedOutputStream(fos);
            bos.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Open or write failures are printed and swallowed, but flush or close failures still
            // reach the caller as IOException.
            if (null != bos) {
                bos.flush();
                bos.close();
                fos.close();
            }
        }
    }

    /**
     * 读文件
     *
     * @param path
     */
    public static List<Short> readECGData(String path) {
        List<Short> datas = new ArrayList<Short>();
        // Replaced on each call, so getLeadOff returns flags for the most recent read only.
        isLeadOffs = new ArrayList<>();
        byte[] bytes = new byte[6];

        try (FileInputStream inputStream = new FileInputStream(path)) {
            int len;
            isRead = true;
            // Reading also stops once 11059200 samples are collected, or when stopRead clears
            // isRead.
            while ((len = inputStream.read(bytes)) != -1 && datas.size() < 11059200 && isRead) {
                if (len >= 6) {
                    List<Short> sublist = DataProgress.toECGWaveDatas(bytes);
                    datas.addAll(sublist);

                    int readInt = 0;
                    // The flag byte is read only when the count lands on a multiple of 8. Zero
                    // means lead on and any other value means lead off, and that value is copied
                    // into eight flag entries.
                    if (datas.size() % 8 == 0) {
                        readInt = inputStream.read();
                        if (readInt != -1) {
                            boolean isLeadOff = false;

                            if (readInt != 0) {
                                isLeadOff = true;
                            }

                            for (short i = 0; i < 8; i++) {
                                isLeadOffs.add(isLeadOff);
                            }
                        }
                    }

                    bytes = new byte[6];
                } else {
                    // pad the trailing partial frame with zero samples
                    int count = (int) (len / 1.5);
                    // A short final read of len bytes becomes len / 1.5 zero samples, truncated: 3
                    // bytes gives 2, and 4 bytes also gives 2 after the cast. These samples carry
                    // lead-on flags and end the loop.
                    for (int i = 0; i < count; i++) {
                        datas.add((short) 0);
                        isLeadOffs.add(false);
                    }
                    break;
                }
            }
            isRead = false;
        } catch (IOException e) {
            e.printStackTrace();
            System.gc();
            isRead = false;
            // Any I/O failure returns null rather than a partial list, so callers must check for
            // it.
            return null;
        }
        return datas;
    }

    public static boolean readECGData(String path, IBLEWatcher dataWatcher, boolean needAnalysis) {
        if (needAnalysis) {
            // Initialises the RTECG analyser with fixed parameters before any sample is streamed.
            RTECG.initRTECGAnly(128, 2.656399965286255, (short) 1);
        }
        List<Short> datas = new ArrayList<>();
        byte[] bytes = new byte[6];

        try (FileInputStream inputStream = new FileInputStream(path)) {
            isRead = true;
            int len;
            while ((len = inputStream.read(bytes)) != -1 && isRead) {
                if (len >= 6) {
                    List<Short> sublist = DataProgress.toECGWaveDatas(bytes);
                    datas.addAll(sublist);
                    int readInt = 0;
                    boolean isLeadOff = true;
                    // Samples are buffered until the count is a multiple of 8 and the flag byte is
                    // read. Then every buffered sample is sent with that flag, and the buffer is
                    // cleared even when the flag read hit end of file.
                    if (datas.size() % 8 == 0) {
                        readInt = inputStream.read();
                        if (readInt != -1) {
                            if (readInt == 0) {
                                isLeadOff = false;
                            } else {
                                isLeadOff = true;
                            }
                            // One-element arrays let RTECG.filter rewrite the sample in place and
                            // RTECG.diagnose write its state; without analysis the state stays 0.
                            short[] state = new short[1];
                            short[] wave = new short[1];
                            int size = datas.size();
                            for (int i = 0; i < size; i++) {
                                wave[0] = datas.get(i);
                                if (needAnalysis) {
                                    RTECG.filter(wave, 1);
                                    RTECG.diagnose(wave, isLeadOff, state);

                                }
                                // The second value passed here is always -1.
                                dataWatcher.update(wave[0], (short) -1, isLeadOff, state[0]);
                            }
                        }
                        datas.clear();
                    }
                    bytes = new byte[6];
                } else {
                    // flush pending samples and the trailing partial frame as lead-off zeros
                    int count = (int) (len / 1.5);
                    // On a short final read, the still-buffered samples plus len / 1.5 padding
                    // samples are sent as zero, lead-off values; for example 4 buffered samples
                    // and a 3-byte tail give 6 updates.
                    int size = count + datas.size();
                    for (int i = 0; i < size; i++) {
                        dataWatcher.update((short) 0, (short) -1, true, (short) 0);
                    }
                    datas.clear();
                    break;
                }
            }
            isRead = false;
        } catch (IOException e) {
            e.printStackTrace();
            isRead = false;
            // Returns false only on I/O failure; a read ended by stopRead still returns true.
            return false;
        }
        return true;
    }

    public static List<Boolean> getLeadOff() {
        return isLeadOffs;
    }

    public static synchronized void stopRead() {
        isRead = false;
    }
}
