/*
 * Static helpers for the bracelet service: calorie and floor estimates from step counts, minute
 * spans across midnight, bit and byte conversions, date decoding from a device record,
 * byte-limited text truncation, and upkeep of an alarm list. Each alarm id in the list is unique
 * and lies between 1 and 5. addAlarm picks the lowest free id through findNextAlarmId, and
 * replaceAlarm keeps the old id. alarmsToJson and alarmsFromJson use the same "alarm_data" array
 * with "id", "data", "hour" and "min" keys, so a list survives a round trip through a string.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BraceletDataUtils {
  static float calcWalkCalories(float myheight, float weight, int mWalkSteps) {
    return (float) (weight * 1.036 * myheight * 0.32 * mWalkSteps * 0.00001);
  }

  static float calcWalkCaloriesByStep(float myStride, int steps) {
    return (float) (myStride * 32 * steps * 0.00001 * 10 * 0.001);
  }

  /**
   * A newHeight of 0 returns 0 and drops stepFloor. Otherwise each height term is truncated to int
   * on its own before the difference is taken and stepFloor is added.
   */
  static int calcFloorDelta(int newHeight, int oldHeight, int stepFloor) {
    int deltaStepFloor = 0;
    if (newHeight == 0) return deltaStepFloor;
    deltaStepFloor = (int) ((newHeight * 0.0318 + 5.12) / 0.05852) - (int)
        ((oldHeight * 0.0318 + 5.12) / 0.05852) + stepFloor;
    return deltaStepFloor;
  }

  /**
   * Expects "H:mm" or "HH:mm". Hours 20–24 are kept and all other hours get 24 added, so a span
   * can cross midnight. For "22:30" to "07:00": 1350 and 1860 minutes, giving 510. A negative span
   * returns 0.
   */
  static int calcMinutesBetween(String curTime, String endTime) {
    String[] timeParts = curTime.split(":");
    int cur = Integer.valueOf(timeParts[0]);
    cur = cur >= 20 && cur <= 24 ? cur : cur + 24;
    int curmin = Integer.valueOf(timeParts[1]);
    curmin = cur * 60 + curmin;
    timeParts = endTime.split(":");
    int end = Integer.valueOf(timeParts[0]);
    end = end >= 20 && end <= 24 ? end : end + 24;
    int endmin = Integer.valueOf(timeParts[1]);
    endmin = end * 60 + endmin;
    endmin = endmin - curmin;
    return endmin >= 0 ? endmin : 0;
  }

  /**
   * Integer division truncates, so [70, 71, 73] gives 214 / 3 = 71. An empty list returns 0
   * instead of dividing by zero.
   */
  static int calcAverage(List<Integer> lastHr) {
    int avg = 0;
    int totalHR = 0;
    if (lastHr.size() > 0) {
      for (int i = 0; i < lastHr.size(); ++i) {
        totalHR += lastHr.get(i);
      }
      avg = totalHR / lastHr.size();
    }
    return avg;
  }

  /**
   * An empty list returns 1 whatever reqId is. Otherwise it returns reqId when no alarm uses that
   * id, or -1 when one does.
   */
  static int findNextAlarmId(List<AlarmInfo> alarms, int reqId) {
    if (alarms.size() == 0) return 1; /* starts with one */
    for (int i = 0; i < alarms.size(); ++i) {
      if (alarms.get(i).getAlarmId() == reqId) {
        reqId = -1;
        break;
      }
    }
    return reqId;
  }

  /**
   * Needs at least 8 elements. Index 0 is the most significant bit, so {true, false×6, true} gives
   * 128 + 1 = 129, always in 0–255.
   */
  static int boolsToByte(boolean[] array) {
    int value = 0;
    for (int i = 7; i >= 0; i--) {
      boolean bit = array[i];
      int bitValue = bit == true ? 1 : 0;
      value = value + (int) (bitValue * Math.pow(2, 7 - i));
    }
    return value;
  }

  static String truncateTo100Bytes(String text) {
    char[] array = text.toCharArray();
    // Starts at 14 so that the 14 header bytes PacketBuilder puts before the text count toward the
    // limit, leaving at most 86 text bytes.
    int totalBytes = 2 + 8 * 1 + 4;

    String finalString = "";
    for (int i = 0; i < array.length; ++i) {
      // Bytes are counted in the platform default charset, the same one PacketBuilder encodes
      // with. The loop stops at the first character that would pass the limit.
      totalBytes += String.valueOf(array[i]).getBytes().length;
      if (totalBytes > 100) break;
      finalString += String.valueOf(array[i]);
    }

    return finalString;
  }

  static String alarmsToJson(ArrayList<AlarmInfo> info) {
    // An empty list gives "", not an empty JSON object. alarmsFromJson turns "" back into an empty
    // list through its exception path.
    if (info.size() == 0) return "";
    JSONArray alarmArr = new JSONArray();
    for (int i = 0; i < info.size(); ++i) {
      AlarmInfo elem = info.get(i);
      Map<String, Object> temp = new HashMap<>();
      temp.put("id", elem.getAlarmId());
      temp.put("data", elem.getAlarmtData());
      temp.put("hour", elem.getAlarmtHour());
      temp.put("min", elem.getAlarmtMin());
      alarmArr.put(new JSONObject(temp));
    }
    Map<String, Object> alarmList = new HashMap<>();
    alarmList.put("alarm_data", alarmArr);
    return new JSONObject(alarmList).toString();
  }

  /**
   * Needs at least 15 bytes. Byte 13 bits 6–1 hold the year after 2000. Byte 13 bit 0 and byte 14
   * bits 7–5 hold the month, and byte 14 bits 4–0 hold the day. For example 0x30, 0x6F gives year
   * 24, month 3, day 15, or "2024-03-15".
   */
  static String decodeDate(byte[] data) {
    String date_year = "" + ((data[13] & 0x7E) >> 1);
    int tm_month = ((data[13] &0x01) << 3) + ((data[14] &0xE0) >> 5);
    String date_month = tm_month < 10 ? "0" + tm_month : "" + tm_month;
    int day = (data[14] &0x1F);
    String date_day =  day < 10 ? "0" + day : "" + day;
    date_year = "20" + date_year;
    return date_year + "-" + date_month + "-" + date_day;
  }

  static String toRadixString(byte[] byteArr, int radix) {
    // Signum 1 reads the bytes as unsigned, and leading zero digits are dropped, so byte 0x05 in
    // radix 2 gives "101".
    BigInteger b = new BigInteger(1,byteArr);
    return b.toString(radix);
  }

  static ArrayList<AlarmInfo> removeAlarmAt(ArrayList<AlarmInfo> alarms,
                                            int selectedAlarmIndex) {
    // Changes the given list in place and returns that same list. An index out of range throws
    // IndexOutOfBoundsException.
    alarms.remove(selectedAlarmIndex);
    return alarms;
  }

  static ArrayList<AlarmInfo> addAlarm(ArrayList<AlarmInfo> alarms,
                                       AlarmInfo info) {
    int alarmId = info.getAlarmId();
    // Tries ids 1 to 5 and adds info under the first free one. If all five are taken, info is not
    // added and the list comes back unchanged.
    for (int i = 1; i <= 5; ++i) {
      alarmId = findNextAlarmId(alarms, i);
      if (alarmId != -1) {
        info.setAlarmId(alarmId);
        alarms.add(info);
        break;
      }
    }
    return alarms;
  }

  static ArrayList<AlarmInfo> replaceAlarm(
      ArrayList<AlarmInfo> alarms, AlarmInfo info, int index) {
    // The replacement takes over the id of the alarm it replaces, so ids stay unique.
    int alarmId = alarms.get(index).getAlarmId();
    info.setAlarmId(alarmId);
    alarms.set(index, info);
    return alarms;
  }

  static int[] byteToIntBits(byte b) {
    int[] array = {0, 0, 0, 0, 0, 0, 0, 0};
    String binary = toRadixString(new byte[] {b}, 2);
    // The binary string has no leading zeros, so the offset 8 - length right-aligns it. 0x05
    // becomes "101" at indices 5–7, giving {0,0,0,0,0,1,0,1}, with index 0 as the most significant
    // bit.
    for (int i = binary.length() - 1; i >= 0; --i) {
      array[i + 8 - binary.length()] = Integer.valueOf(binary.substring(i, i + 1));
    }
    return array;
  }

  static float calcRunCalories(float myheight, float weight, int mWalkSteps) {
    return (float) (weight * 1.036 * myheight * 0.41 * mWalkSteps * 0.00001);
  }

  static float calcRunCaloriesByStep(float myStride, int steps) {
    return (float) (myStride * 41 * steps * 0.00001 * 10 * 0.001);
  }

  static int calcAdjustedFloorDelta(int newHeight, int oldHeight, int stepFloor) {
    int deltaStepFloor = 0;
    if (newHeight == 0) return deltaStepFloor;
    deltaStepFloor = (int) ((newHeight * 0.0318 + 5.12) / 0.05852) - (int)
        ((oldHeight * 0.0318 + 5.12) / 0.05852) + stepFloor;
    // Scales the floor delta by 0.4 / 0.62 and truncates again, so small deltas can become 0.
    deltaStepFloor = (int) (0.4 * deltaStepFloor / 0.62);
    return deltaStepFloor;
  }

  static String truncateTo250Bytes(String text) {
    char[] array = text.toCharArray();
    // The same 14-byte reserve as truncateTo100Bytes, which leaves at most 236 text bytes.
    int totalBytes = 2 + 8 * 1 + 4;

    String finalString = "";
    for (int i = 0; i < array.length; ++i) {
      totalBytes += String.valueOf(array[i]).getBytes().length;
      if (totalBytes > 250) break;
      finalString += String.valueOf(array[i]);
    }

    return finalString;
  }

  /**
   * The reverse of boolsToByte: index 0 is the most significant bit, and right-alignment works as
   * in byteToIntBits.
   */
  static boolean[] byteToBoolBits(byte b) {
    boolean[] array = {false, false, false, false, false, false, false, false};
    String binary = toRadixString(new byte[] {b}, 2);
    for (int i = binary.length() - 1; i >= 0; --i) {
      if (Integer.valueOf(binary.substring(i, i + 1)) == 1) {
        array[i + 8 - binary.length()] = true;
      } else {
        array[i + 8 - binary.length()] = false;
      }
    }
    return array;
  }

  /**
   * Calendar.add carries into the month and year, so the last day of a month moves to the first
   * day of the next. Text that cannot be parsed returns "".
   */
  static String nextDay(String curDay) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try {
      Date date = sdf.parse(curDay);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      date = calendar.getTime();
      return sdf.format(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Any JSONException, such as a malformed string, "" or a missing key, ends parsing and returns
   * only the alarms read so far. The constructor takes id, hour, min, data in that order.
   */
  static ArrayList<AlarmInfo> alarmsFromJson(String alarms) {
    ArrayList<AlarmInfo> final_alarms = new ArrayList<>();
    try {
      JSONObject alarmArr = new JSONObject(alarms);
      JSONArray alarm_data = alarmArr.getJSONArray("alarm_data");
      for (int i = 0; i < alarm_data.length(); ++i) {
        JSONObject json_data = alarm_data.getJSONObject(i);
        AlarmInfo info = new AlarmInfo(
            json_data.getInt("id"), json_data.getInt("hour"),
            json_data.getInt("min"), json_data.getInt("data"));
        final_alarms.add(info);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return final_alarms;
    }
    return final_alarms;
  }
}
