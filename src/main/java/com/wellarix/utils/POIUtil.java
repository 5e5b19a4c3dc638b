package com.wellarix.utils;

import android.os.Environment;

import com.wellarix.ble.BleBigDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 把解析出的大数据写成表格文件 (CSV, 外部存储的 wellarix 目录下)
 */
public class POIUtil {

	public static void createExcelT(List<BleBigDataUtil.TData> list, String name) {
		StringBuilder sb = new StringBuilder("时间,温度1\n");
		for (BleBigDataUtil.TData data : list) {
			sb.append(data.dateTime).append(',').append(data.temperature).append('\n');
		}
		write(name, sb);
	}

	public static void createExcelSleep(List<BleBigDataUtil.SleepData> list, String name) {
		StringBuilder sb = new StringBuilder("时间,睡眠状态,体动次数\n");
		for (BleBigDataUtil.SleepData data : list) {
			sb.append(data.dateTime).append(',').append(data.sleepState).append(',').append(data.moveTimes).append('\n');
		}
		write(name, sb);
	}

	private static void write(String name, CharSequence content) {
		File dir = new File(Environment.getExternalStorageDirectory(), "wellarix");
		dir.mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".csv")), StandardCharsets.UTF_8)) {
			writer.append(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
