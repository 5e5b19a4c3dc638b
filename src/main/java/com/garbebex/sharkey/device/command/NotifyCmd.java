/*
 * Builds the event-reminder request, command type 12 with timeout 10000. With text included, the
 * body is the event time as "HH:mm", a newline and the text, UTF-8 encoded one code point at a
 * time, capped at 150 bytes and ended with a 0x00 byte. Otherwise the body is empty.
 */
package com.garbebex.sharkey.device.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * 事件提醒的文本发送命令实现类.
 */
public class NotifyCmd extends SharkeyCmd<EventReminderResult> {

	/**
	 * 最大发送字节.
	 */
	private static final int MAX_TEXT_BYTES = 150;

	/** 对应事件的发生时间值. */
	private long timeMillis;

	/** 对应事件的提醒短信内容. */
	private String text;

	/**
	 * 该提醒事件是否要包含提醒短信内容，
	 * <p>
	 * true表示包含，false表示不包含.
	 */
	private boolean includeText;

	/**
	 * Constructor.
	 *
	 * @param time
	 *            指定时间
	 * @param smsText
	 *            提醒短信内容
	 * @param mode
	 *            是否附带短信字段的标识
	 */
	public NotifyCmd(long time, String smsText, boolean mode) {
		super();
		this.timeout = 10000;
		this.timeMillis = time;
		this.text = smsText;
		this.includeText = mode;
	}

	@Override
	public byte getCmdType() {
		return 12;
	}

	/**
	 * 获得发送提醒短信命令的请求数据.
	 *
	 */
	@Override
	public byte[] getRequestData() {
		return buildTextBytes();
	}

	/**
	 * 获得对应事件包含提醒短信的字节数组.
	 *
	 * @return 包含提醒短信的字节数组
	 */
	private byte[] buildTextBytes() {
		// Because of this check, self runs only with includeText true, so its own check always
		// appends the text.
		if (includeText) {
			// 获得UTF-8格式编码下时间数据和短信数据拼接的字符串
			String stringText = self();

			// 创建存储字节结果的输出流
			ByteArrayOutputStream boStream = new ByteArrayOutputStream();
			// Loops over code points, so a surrogate pair is encoded as one character.
			int totalLen = stringText.length();
			// 写入发送短信包含的字节流
			int totalSentBytes = 0;
			for (int i = 0, n; i < totalLen; i += n) {
				n = Character.charCount(stringText.codePointAt(i));
				String string = stringText.substring(i, i + n);
				try {
					byte[] temp = string.getBytes("UTF-8");

					totalSentBytes += temp.length;
					// Stops before the first code point that would push the total past 150, so a
					// multi-byte character is never split. Example: "09:05\n" is 6 bytes, and 48
					// three-byte Chinese characters then reach 150 exactly. The 49th would make
					// 153, so the body keeps 48 of them plus 0x00, 151 bytes in all.
					if (totalSentBytes > MAX_TEXT_BYTES) {
						int curLen = temp.length;
						break;
					}
					try {
						boStream.write(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 最后加入0x00
			boStream.write(0x00);

			return boStream.toByteArray();
		} else {
			return new byte[0];
		}
	}

	/**
	 * 返回对应事件的时间和内容拼凑而成的字符串.
	 *
	 * @return 拼凑而成的字符串
	 */
	private String self() {
		String stringTemp = new String();
		// 获配日历配置信息
		Calendar calendar = Calendar.getInstance();
		// 指定日历时间
		calendar.setTimeInMillis(timeMillis);
		// 获得时间分钟数
		int minute = calendar.get(Calendar.MINUTE);
		// 获得时间小时数
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// 拼接时间
		if (hour < 10) {
			stringTemp += "0";
			stringTemp += hour;
		} else {
			stringTemp += hour;
		}

		if (minute < 10) {
			stringTemp += ":0";
			stringTemp += minute;
		} else {
			stringTemp += ":";
			stringTemp += minute;
		}
		stringTemp += "\n";

		// 包含短信内容，再拼接短信
		if (includeText) {
			// String concatenation appends a null text as the four letters "null".
			stringTemp += text;
		}
		return stringTemp;
	}

	/**
	 * 获得应答数据的类型.
	 *
	 * @return 应答数据类型的Class对象
	 */
	@Override
	protected Class<EventReminderResult> getRespClass() {
		return EventReminderResult.class;
	}

}
