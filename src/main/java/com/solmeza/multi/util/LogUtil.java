/*
 * Appends timestamped text lines to log files on external storage. Most public writers pick a
 * folder and a file name and pass them on, either to writeInfo, which keeps one fixed file per
 * name under LOG_PATH, or to writeTimeInfo, which puts the day's date in front of the name so each
 * day gets its own file. Several writers first run deleteOldFile on their folder to drop entries
 * more than 10 days old. Both of those writers do the file work on a new thread for each call,
 * while writeLogInfotoFile writes on the caller's thread.
 */
package com.solmeza.multi.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 在SD卡中创建与删除日志文件.
 *
 */
public class LogUtil {

    /**
     * Shared SimpleDateFormat instances are not thread-safe, yet every write runs on its own new
     * thread; all formatting goes through formatDate, which locks the formatter.
     */
    private static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Fallback folder for writeLogInfotoFile when it is given an empty or null path.
     */
    private static String MYLOG_PATH_SDCARD_DIR = Constant.APP_ROOT_PATH + "/xy";
    private static String MYLOG_PATH_BLE_SERVICE = Constant.APP_ROOT_PATH + "/ble";
    private static String NEW_FUNTION_LOG = Constant.APP_ROOT_PATH + "/night";
    private static String MYLOG_PATH_BLE_SYN = Constant.APP_ROOT_PATH + "/bleSyn";
    private static String MYLOG_PATH_RECEIVER_DIR = Constant.APP_ROOT_PATH + "/bleData.txt";
    public static final String sync_log = "sync_log.txt";
    public static final String band_text_log = "band_text_log.txt";
    public static final String bp_measure_log = "bp_measure_log.txt";
    public static final String app_bind_band_log = "app_bind_band_log.txt";
    public static final String weather_log = "weather_log.txt";
    public static final String more_language_log = "more_language_log.txt";
    public static final String deviceSynFileName = "deviceSyn.txt";
    public static final String bleServiceEnable_log = "ble_service.txt";
    /**
     * LOG_GPS_FILE_NAME and app_start_sport_log hold the same name, as do band_text_log and
     * deviceStrLogFileName. Which file gets written depends on the folder the writer passes, not
     * on which constant is used.
     */
    public static final String LOG_GPS_FILE_NAME = "app_start_sport_log.txt";
    public static final String LOG_GPS_FILE_NAME2 = "band_start_sport_log.txt";
    public static final String app_start_sport_log = "app_start_sport_log.txt";
    public static final String deviceStrLogFileName = "band_text_log.txt";
    public static final String deviceLogFileName = "band_function_log.txt";
    public static final String bleLogFileName = "ble_connect_log.txt";
    public static final String C_LIBRARY_REQUEST = "c_library_request.txt";
    public static final String JSON_CALL_BACK = "json_call_back.txt";
    public static final String COMMON_CALL_BACK = "common_call_back.txt";//通用消息回调
    public static final String SYS_EVT_CALL_BACK = "sys_evt_call_back.txt";//系统事件回调
    public static final String ota_log = "ota_log.txt";


    /**
     * Computed apart from Constant.APP_ROOT_PATH with the same expression. The MYLOG paths above
     * come from the Constant field, while LOG_PATH and the paths below come from this one.
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmeza2.2";
    public static final String LOG_PATH = APP_ROOT_PATH + "/log";
    public static final String LOG_PATH_APP_SPORT = APP_ROOT_PATH + "/log/app_start_sport";
    public static final String LOG_PATH_BLE_SPORT = APP_ROOT_PATH + "/log/ble_start_sport";


    public static final String BleReceiveSendLog = "BleReceiveSendLog.txt";
    public static final String BleConnectLog = "BleConnectLog.txt";

    public static final String BleReceiveSendLogPath = LOG_PATH + "/BleReceiveSendLog";
    public static final String BleConnectLogPath = LOG_PATH + "/BleConnectLog";


    /**
     * These writers go through writeInfo with no cleanup, so their files under LOG_PATH keep
     * growing across days.
     */
    public static void writeBindBandLog(String msg) {
        writeInfo(msg, app_bind_band_log);
    }

    public static void writeWeatherLog(String msg) {
        writeInfo(msg, weather_log);
    }

    public static void writeSyncLog(String msg) {
        writeInfo(msg, sync_log);
    }

    public static void writeBpMeasureLog(String msg) {
        writeInfo(msg, bp_measure_log);
    }

    public static void writeMoreLanguageLog(String msg) {
        writeInfo(msg, more_language_log);
    }


    /**
     * The cleanup runs on the caller's thread and lists the folder on every call before the write
     * thread is started.
     */
    public static void writeSynch(String msg) {
        deleteOldFile(MYLOG_PATH_BLE_SYN);
        writeTimeInfo(MYLOG_PATH_BLE_SYN, msg, deviceSynFileName);
    }

    public static void writeNightSynch(String msg) {
        deleteOldFile(NEW_FUNTION_LOG);
        writeTimeInfo(NEW_FUNTION_LOG, msg, "night.txt");
    }

    public static void writeGps(String msg) {
        writeAppSportInfo(msg, LOG_GPS_FILE_NAME);
    }

    public static void writeGpsBle(String msg) {
        writeBleSportInfo(msg, LOG_GPS_FILE_NAME2);
    }

    public static void writeStrDeviceLog(String msg) {
        writeInfo(msg, band_text_log);
    }

    public static void writeJsonCallBackLog(String msg) {
        writeInfo(msg, JSON_CALL_BACK);
    }

    public static void writeCRequestLog(String msg) {
        writeInfo(msg, C_LIBRARY_REQUEST);
    }

    public static void writeSysEvtCallBackLog(String msg) {
        writeInfo(msg, SYS_EVT_CALL_BACK);
    }

    public static void writeCommonCallBackLog(String msg) {
        writeInfo(msg, COMMON_CALL_BACK);
    }

    /**
     * Each call starts its own thread, so two calls made back to back may reach the file in either
     * order. The caller gets no sign that a write failed.
     */
    private static void writeInfo(final String msg, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result of mkdirs is not checked. If the folder can't be made, the FileWriter
                // below throws IOException, which is printed and dropped.
                File logDir = new File(LOG_PATH);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }

                File logFile = new File(logDir, filename);
                BufferedWriter os = null;
                try {
                    os = new BufferedWriter(new FileWriter(logFile, true));
                    // The timestamp is taken when the thread runs, not when the caller logged the
                    // message.
                    String time = formatDate(format2, new Date());
                    String logStr = "[" + time + "]" + msg;
                    os.write(logStr + "");
                    os.newLine();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeWrite(os);
                }
            }
        }).start();

    }


    public static void deleteFile(String filename) {
        File file = new File(APP_ROOT_PATH, filename);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Prunes the app sport folder and then writes a dated file there; writeBleSportInfo does the
     * same for the Bluetooth sport folder.
     */
    public static void writeAppSportInfo(String msg, String fileName) {
        deleteOldFile(LOG_PATH_APP_SPORT);
        writeTimeInfo(LOG_PATH_APP_SPORT, msg, fileName);
    }

    public static void writeBleSportInfo(String msg, String fileName) {
        deleteOldFile(LOG_PATH_BLE_SPORT);
        writeTimeInfo(LOG_PATH_BLE_SPORT, msg, fileName);
    }
/**
 * 每天都新建一个日志文件,功能与writeInfo(final String msg,final String filename)一样
 * @param fileAddr 文件夹地址
 * @param msg      写入信息
 * @param filename 文件名
 */
public static void writeTimeInfo(final String fileAddr,final String msg,final String filename){

    // Does no cleanup itself; callers that want old files pruned run deleteOldFile on the same
    // folder first.
    new Thread(new Runnable() {
        @Override
        public void run() {

            File logDir = new File(fileAddr);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            // The name is the date in yyyy-MM-dd form, an underscore, then filename, so night.txt
            // becomes a date prefix followed by _night.txt. The date is read when the thread runs,
            // so a message logged just before midnight can land in the next day's file.
            File logFile = new File(logDir, formatDate(format3, new Date()) + "_" + filename);
            BufferedWriter os = null;
            try {
                os = new BufferedWriter(new FileWriter(logFile, true));
                String time = formatDate(format2, new Date());
                String logStr = "[" + time + "]" + msg;
                os.write(logStr + "");
                os.newLine();
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeWrite(os);
            }
        }
    }).start();
}
    public static void writeBleService(String msg) {
        deleteOldFile(MYLOG_PATH_BLE_SERVICE);
        writeTimeInfo(MYLOG_PATH_BLE_SERVICE, msg, bleServiceEnable_log);
    }

    public static void writeInfo(String msg) {
        deleteFile(MYLOG_PATH_RECEIVER_DIR);
    }



    public static void writeBleConnectionInfo(String msg) {
        writeInfo(msg, bleLogFileName);
    }



    public static void writeDeviceLogInfo(String msg) {
        writeInfo(msg, deviceLogFileName);
    }

    /**
     * 接收与发送
     * @param msg 写入信息
     */
    public static void writeBleReceiveSendLogInfo(String msg) {
        // This writer runs on the caller's thread, adds no timestamp and prunes nothing.
        writeLogInfotoFile(BleReceiveSendLogPath,msg,BleReceiveSendLog);
    }

    /**
     * 连接流程
     * @param msg 写入信息
     */
    public static void writeBleConnectInfo(String msg) {
        writeTimeInfo(BleConnectLogPath,msg,BleConnectLog);
    }


    /**
     * Blocks the caller for the whole open, write and close. An empty or null filePath selects
     * MYLOG_PATH_SDCARD_DIR, and the file name is logfileName with .txt added. The message is
     * written as given, followed by a line break.
     */
    public static void writeLogInfotoFile(String filePath,String msg,String logfileName){
        final File  logfile ;
        if(TextUtils.isEmpty(filePath)){
            logfile= new File(MYLOG_PATH_SDCARD_DIR);
        }else {
            logfile= new File(filePath);
        }

       if (!logfile.exists()){
           logfile.mkdirs();
       }
        final File logFile = new File(logfile, logfileName + ".txt");
        BufferedWriter os = null;
        try {
            os = new BufferedWriter(new FileWriter(logFile, true));
            String logStr = msg;
            os.write(logStr);
            os.newLine();
            os.flush();
        } catch (IOException e) {
            // A failed write is dropped without a trace, but the finally block still runs and
            // closes the writer.
            return;
        } finally {
            closeWrite(os);
        }

    }
    /**
     * The lock is the formatter that is passed in, so calls on format2 and calls on format3 don't
     * wait for each other.
     */
    private static String formatDate(SimpleDateFormat format, Date date) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Handles a null writer so it can sit in a finally block after a failed open; an exception
     * from close is printed and ignored.
     */
    public static void closeWrite(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares DAY_OF_YEAR and adds the length of every year in between, so a file from Dec 30
     * checked on Jan 2 gives 3 days.
     */
    public static int daysOfTwo(Date date) {
        // day1 and year1 describe the current moment, and day2 and year2 the given date. A later
        // date in the same year gives a negative result, and a date in a later year skips the
        // loop, so a future date never counts as old.
        Calendar aCalendar = Calendar.getInstance();
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year1 = aCalendar.get(Calendar.YEAR);
        aCalendar.setTime(date);
        int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year2 = aCalendar.get(Calendar.YEAR);
        int days = day1 - day2;
        for (int year = year2; year < year1; year++) {
            // Moving the calendar to 1 January of each year lets getActualMaximum return that
            // year's length, 365 or 366.
            aCalendar.set(year, Calendar.JANUARY, 1);
            days += aCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days;
    }

    public static int daysOfTwo(long lastModifiedTime) {
        return daysOfTwo(new Date(lastModifiedTime));
    }

    /**
     * Deletes each entry directly inside dirPath that is more than 10 days old, whatever its name;
     * a file exactly 10 days old is kept. Subfolders are not searched, and a subfolder that still
     * holds files fails to delete, which only shows in the logged result. A missing folder or a
     * null listing makes this do nothing.
     */
    private static void deleteOldFile(String dirPath) {
        File directory = new File(dirPath);
        if (!directory.exists()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                // lastModified returns 0 for a file that cannot be read; that gives the epoch
                // date, which is compared like any other.
                if (daysOfTwo(file1.lastModified()) > 10) {
                    //大于10天
                    DebugLog.d("file1.getAbsolutePath():" + file1.getAbsolutePath());
                    DebugLog.d("file1.delete():" + file1.delete());
                }
            }
        }
    }
}
