/*
 * Static helpers shared by the tool. Three groups of static maps hold named timers measured with
 * System.nanoTime and reported through Logger2. The class also computes file SHA-1 digests as
 * lowercase hex, URL-encodes text as UTF-8, and widens signed byte, short and int values to their
 * unsigned value in a long. The timing maps are plain HashMaps that persist for the life of the
 * process.
 */
package com.tencent.bugly.symtabtool.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Utils {
    /**
     * Masks that keep only the low 8, 32 or 16 bits. unsignedToLong applies them after a
     * sign-extending cast.
     */
    public static final long FIX_UBYTE = (1L << Byte.SIZE) - 1L;  // 255
    public static final long FIX_UINT = (1L << Integer.SIZE) - 1L; // 4294967295L
    public static final long FIX_USHORT = (1L << Short.SIZE) - 1L; // 65535

    /* recordTime key -- start time(nanoTime) */
    private static HashMap<String, Long> recordStartTimes = new HashMap<String, Long>();
    /**
     * beginTimes holds the latest recordBegin time per key. usedTimes holds the total of all
     * finished begin/end spans per key.
     */
    private static HashMap<String, Long> beginTimes = new HashMap<String, Long>();
    private static HashMap<String, Long> usedTimes = new HashMap<String, Long>();

    /**
     * Lap timer: each call prints the time since the previous call with the same key and then
     * restarts the timer. The first call for a key only starts it. A null key is stored as
     * "default_record", but the printout uses the original null and so shows the plain "Time Used:
     * " prefix.
     */
    public static void recordTime(String key) {
        String recordKey = key;
        if (null == recordKey) {
            recordKey = "default_record";
        }

        if (recordStartTimes.containsKey(recordKey)) {
            long startTime = recordStartTimes.get(recordKey);
            printUsedTime(key, startTime, System.nanoTime());
        }

        recordStartTimes.put(recordKey, System.nanoTime());
    }

    public static void recordTime() {
        recordTime(null);
    }

    public static void recordBegin(String key) {
        if (null == key) {
            return;
        }

        beginTimes.put(key, System.nanoTime());
    }

    /**
     * Adds the span since the last recordBegin to the key's running total. The begin entry is
     * kept, so a second recordEnd without a new recordBegin counts from the same start again.
     */
    public static void recordEnd(String key) {
        if (null == key) {
            return;
        }

        if (!beginTimes.containsKey(key)) {
            return;
        }

        long beginTime = beginTimes.get(key);
        long endTime = System.nanoTime();
        long usedTime = endTime - beginTime;

        if (usedTimes.containsKey(key)) {
            usedTime += usedTimes.get(key);
        }

        usedTimes.put(key, usedTime);
    }

    public static void printRecordTime(String key) {
        if (null == key) {
            return;
        }

        if (!usedTimes.containsKey(key)) {
            return;
        }

        long usedTime = usedTimes.get(key);
        printTotalUsedTime(key, usedTime);
    }

    public static void printUsedTime(String key, long startTime, long endTime) {
        long usedTime = endTime - startTime;
        printTotalUsedTime(key, usedTime);
    }

    public static void printTotalUsedTime(String key, long usedTime) {
        String description = getUsedTimeString(usedTime);
        String prefix;
        if (null != key) {
            prefix = "<" + key + "> time Used: ";
        } else {
            prefix = "Time Used: ";
        }

        Logger2.info(prefix + description, new Object[0]);
    }

    /**
     * Converts nanoseconds to whole minutes plus seconds with at most two decimals, using the
     * default-locale number format. For example, 125,500,000,000 ns gives 2 minutes with
     * 5,500,000,000 left, which prints "2min 5.5s". Exactly 60,000,000,000 ns is not greater than
     * the threshold, so it prints "60s".
     */
    public static String getUsedTimeString(long usedTime) {
        StringBuilder builder = new StringBuilder();
        if (usedTime > 60000000000L) {
            long min = usedTime / 60000000000L;
            usedTime %= 60000000000L;
            builder.append(String.valueOf(min) + "min ");
        }

        double usedSecond = (double) usedTime;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        builder.append(nf.format(usedSecond / 1000000000.0) + "s");

        return builder.toString();
    }

    /**
     * Formats the current time with hh, which is the 12-hour hour field.
     */
    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return df.format(new Date());
    }

    /**
     * Writes each byte as two lowercase hex digits, padding values below 16. For example, 10
     * becomes "0a" and -1 becomes 255, which is "ff".
     */
    public static String byteArrayToHexString(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int value = b[i] & 0xff;
            if (value < 16) {
                s.append('0');
            }
            s.append(Integer.toHexString(value));
        }
        return s.toString();
    }

    /**
     * Reads the file in 4096-byte chunks into a SHA1 digest and returns 40 lowercase hex
     * characters. It returns null for a null path, a missing file, a read error or an unavailable
     * algorithm. The stream is closed in every case.
     */
    public static String getFileSha1(String srcFilePath) {
        if (null == srcFilePath) {
            return null;
        }
        File srcFile = new File(srcFilePath);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            Logger2.printThrowable(e);
            return null;
        }

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA1");

            byte[] buffer = new byte[4096];
            int count;
            while ((count = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        } catch (IOException ex) {
            Logger2.printThrowable(ex);
            return null;
        } catch (NoSuchAlgorithmException ex) {
            Logger2.printThrowable(ex);
            return null;
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException ex) {
                Logger2.printThrowable(ex);
            }
        }
        return byteArrayToHexString(digest.digest());
    }

    /**
     * Encodes with URLEncoder in UTF-8, so a space becomes "+". It returns null only if UTF-8 is
     * reported as unsupported.
     */
    public static String urlEncodeString(String inputString) {
        try {
            inputString = URLEncoder.encode(inputString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.printThrowable(e);
            return null;
        }
        return inputString;
    }

    /**
     * An interrupt ends the sleep early, is swallowed, and the thread's interrupt flag is not
     * restored.
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    /**
     * For example, (byte) -1 sign-extends to -1L, and masking with 255 gives 255.
     */
    public static long unsignedToLong(byte b) {
        return ((long) b) & Utils.FIX_UBYTE;
    }

    public static long unsignedToLong(int i) {
        return ((long) i) & Utils.FIX_UINT;
    }

    public static long unsignedToLong(short s) {
        return ((long) s) & Utils.FIX_USHORT;
    }
}
