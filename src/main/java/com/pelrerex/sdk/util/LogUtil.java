/*
 * Defines the log directory under external storage and a helper that appends a line of the form
 * "time | message" plus CRLF to a named file in that directory. The public log method returns
 * without using its argument.
 */
package com.pelrerex.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogUtil {
	
	
	public static final String LOG_DIR = Environment.getExternalStorageDirectory()+"/medica/PelrerexSDKLog";
	private static final String TAG = "PelrerexSdk";
	
	public static void log(Object msg) {
	}
	
	private static boolean saveLog(String fileName, String message) {
		boolean saveLog = false;
		try {
			File file = new File(LOG_DIR);
			// The directory is created on first use. The helper returns false if the directory
			// cannot be made or if writing fails, and true only after the line is written and the
			// file is closed.
			if (!file.exists() && !file.mkdirs()) {
				return false;
			}
			file = new File(file, fileName);
			FileOutputStream os = new FileOutputStream(file, true);
			String time = StringUtil.DATE_FORMAT.format(new Date());
			os.write((time + " | " + message).getBytes());
			os.write("\r\n".getBytes());
			os.flush();
			os.close();
			saveLog = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveLog;
	}
}
