/*
 * Reads sleep records from a watch over BLE one day at a time and hands the decoded SleepData to
 * an ISleepDataListener. readOriginDataBySetting sends a 0xE0 request for a day index. handler
 * buffers each 20-byte reply packet, reports progress, and on the packet numbered 0 parses the
 * buffered day. Parsing joins the packet payloads, cuts them into 96-byte segments, decodes times,
 * counts and curve bits, and marks short wake gaps in the curve with '2'. The next day index is
 * then requested until the configured day count is reached, or at once in one-day mode, and
 * completion is reported.
 */
package com.evmero.protocol.operate;

import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.model.SingleSleepItem;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadSleepSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepOperate extends VPOperateAbstarct{
    /**
     * Package count taken from the first packet of the current day and used as the progress
     * denominator; clearData resets it to 0 so the next day learns its own count.
     */
    private int allPackage;
    /**
     * Static, so every instance shares it and each request overwrites it from getWatchDataDay; it
     * splits the progress range and bounds the day loop in nextStep.
     */
    private static int SLEEP_DATA_DAY = 3;
    /**
     * Package number of a day's last packet; numbers count down to it from the total.
     */
    private byte SLEEP_READ_END = 0;
    /**
     * Raw packets of the day being read, kept in arrival order until packet 0 triggers parsing.
     */
    List<byte[]> sleepOneDayList = new ArrayList<>();
    ISleepDataListener sleepReadDataListener;
    private float progress;
    boolean isOnlyReadOneDay = false;
    /**
     * The mac, client and write response are kept so that readNextDay can send the next day's
     * request with the same arguments.
     */
    String mac;
    BluetoothClient mClient;
    BleWriteResponse bleWriteResponse;


    /**
     * Starts a read for one day index and is also the re-entry point for every following day;
     * clearData runs first so packets of an earlier day don't mix into the new one.
     */
    public void readOriginDataBySetting(BluetoothClient client, String mac, BleWriteResponse writeResponse,ReadSleepSetting setting){
            clearData();
            mClient=client;
            this.mac=mac;
            progress=0;
            bleWriteResponse=writeResponse;
            isOnlyReadOneDay=setting.isReadOneDay();
            SLEEP_DATA_DAY=setting.getWatchDataDay();
            int mNumDay = setting.getDayInt();
            VPLogger.i("数据读取处理，读取"+mNumDay+"天数据");
            byte[] cmd = getSleepByte(mNumDay);
            super.send(cmd,client,mac,writeResponse);
        }

    /**
     * Two-byte request: 0xE0, then the day index cast to short and reduced to one byte by
     * VpBleByteUtil.loUint16.
     */
    private byte[] getSleepByte(int day) {

        byte[] cmd = new byte[]{(byte) 0xE0, VpBleByteUtil.loUint16((short) day)};

        return cmd;
    }

    /**
     * 每次重现读取数据之前,清除数据缓存
     */
    public void clearData() {
        allPackage=0;
        if (!sleepOneDayList.isEmpty()) {
            sleepOneDayList.clear();
        }
    }

    /**
     * The listener is stored on every call, so the one passed with the final packet is the one
     * that receives the parsed data and the completion.
     */
    public void handler(byte[] data,ISleepDataListener sleepReadDataListener) {
        this.sleepReadDataListener=sleepReadDataListener;
        handlerItem(data);
    }

    public void handlerItem(byte[] data) {
        // A short packet is dropped without progress or buffering, because the parsers read fixed
        // offsets up to byte 19.
        if (data.length < 20) {
            VPLogger.e("睡眠数据长度有误");
            return;
        }
        int[] datas = VpBleByteUtil.byte2HexToIntArr(data);

        int sleepPackageNumber = datas[1];
        int saveDay = datas[3];

        // The first packet of a day carries the highest package number, so it becomes the total;
        // later packets leave it unchanged until clearData.
        if (allPackage==0) allPackage=sleepPackageNumber;
        /// 计算总进度
        progress= getProgress(saveDay,sleepPackageNumber,allPackage);
        // 将标示和当前包号传给UI
        sleepReadDataListener.onSleepProgressDetail("" + saveDay, sleepPackageNumber);
        // Progress of exactly 1 is held back here and reported by completeRead instead; in one-day
        // mode the final packet gives 1 - 0/total = 1.
        if(progress!=1)sleepReadDataListener.onSleepProgress(progress);
        sleepOneDayList.add(data);
        // Only packet number 0 closes the day; if it never arrives, nothing is parsed and no
        // further day is requested.
        if (sleepPackageNumber == SLEEP_READ_END) {
            // 当前package为0,代表数据都到齐了

            saveCurrentDayInfo(saveDay);
        }
    }

    /**
     * 计算读取进度,单天读取时只算当天,否则按天数平分
     */
    private float getProgress(int day, float packageNumber, int packangeCount) {
        // Multi-day example with 3 days: day 1, packet 4 of a total of 8 gives (1 - 4/8) × 1/3 +
        // 1/3 = 0.5. A total of 0 means the first packet was already the last one, so the day
        // counts as fully read.
        float oneDayPercent = 1.0f / SLEEP_DATA_DAY;
        float oneDayprogress = oneDayPercent;
        float finProgress;
        if (isOnlyReadOneDay) {
            if (packangeCount == 0) {
                finProgress = 1.0f;
            } else {
                oneDayprogress = (1 - packageNumber / (float) packangeCount);
                finProgress = oneDayprogress;
            }
        } else {
            if (packangeCount == 0) {
                finProgress = oneDayprogress + oneDayPercent * day;
            } else {
                oneDayprogress = (1 - packageNumber / (float) packangeCount) * oneDayPercent;
                finProgress = oneDayprogress + oneDayPercent * day;
            }
        }
        VPLogger.i("sleepPackageNumber=" + packageNumber + ",allPackage=" + packangeCount + ",progress=" + finProgress);

        return finProgress;
    }

    /**
     * 保存一天的睡眠数据
     *
     * @param day 日期
     */
    private void saveCurrentDayInfo(int day) {
        VPLogger.i("读取" + day + "睡眠结束");
        saveByteData(sleepOneDayList);
        // Passing the next index makes the days read in sequence 0, 1, 2 and so on.
        nextStep(day + 1);
    }

    /**
     * 处理下一天的指令操作.
     *
     * @param day
     */
    private void nextStep(int day) {
        // With 3 days, finishing day 2 calls nextStep(3), which fails 3 <= 2 and completes; in
        // one-day mode the read always completes after the first day.
        if (day <= (SLEEP_DATA_DAY - 1) && !isOnlyReadOneDay) {
            // 读取下一天
            readNextDay(day);
        } else {
            // 睡眠数据结束
            completeRead();
        }
    }

    private void readNextDay(int day) {
        // 初始化参数
        clearData();
        // The new setting carries the stored one-day flag and day count, so every follow-up
        // request keeps the caller's original mode.
        readOriginDataBySetting(mClient,mac,bleWriteResponse,new ReadSleepSetting(day,isOnlyReadOneDay,SLEEP_DATA_DAY));
    }
    /**
     * 睡眠结构数据,简单结构
     *
     * @param value
     */
    private SingleSleepItem handSleepData(byte[] value) {
        // Byte 1 is a count, byte 2 a type and byte 3 the day; the hex strings of bytes 4 to 19
        // are concatenated in order as the 16-byte payload.
        int[] sleepData = VpBleByteUtil.byte2HexToIntArr(value);
        String[] sleepStringData = VpBleByteUtil.byte2HexToStrArr(value);
        // 剩余长度: 加上计数分类item
        int count = sleepData[1];
        // 标示号
        int type = sleepData[2];
        // 天
        int day = sleepData[3];
        // 内容部分
        String sleepContentOneBlock = "";
        for (int i = 4; i < 20; i++) {
            String item = sleepStringData[i];
            sleepContentOneBlock = sleepContentOneBlock + item;
        }
        SingleSleepItem sleepItem = new SingleSleepItem(count, type, day, sleepContentOneBlock);
        return sleepItem;
    }

    private void saveByteData(List<byte[]> list) {
        // 保存当天数据,在拼包前的数据
        if(list.size() < 6)return;
        List<SingleSleepItem> sleepItems = new ArrayList<>();
        sleepItems.clear();
        for (int i = 0; i < list.size(); i++) {
            byte[] value = list.get(i);
            sleepItems.add(handSleepData(value));
        }
        handlerOneDayData(sleepItems);
    }

    private void completeRead() {
        VPLogger.e("睡眠读取完成");
        sleepReadDataListener.onSleepProgress(1);
        sleepReadDataListener.onReadSleepComplete();
    }

    private void handlerOneDayData(List<SingleSleepItem> sleepItems) {
        StringBuffer contentBuffer = new StringBuffer();
        int length = contentBuffer.length();
        if (0 != length) {
            contentBuffer.setLength(0);
        }
        int sleepCount = 1;
        // Payloads are joined in arrival order, so the order of the packets decides where segments
        // begin.
        for (SingleSleepItem sleepContentOneBlock : sleepItems) {
            VPLogger.i(sleepContentOneBlock.getContent());
            contentBuffer.append(sleepContentOneBlock.getContent());
        }
        // Each segment is 96 bytes (192 hex characters), so the day's content holds that many.
        sleepCount = contentBuffer.length() / (24 * 2 * 4);
        VPLogger.d("mult,content=" + contentBuffer.toString());
        VPLogger.d("mult,sleepCount=" + sleepCount);

        // Sized by integer division: 400 hex characters give 2 segments, and the 16 characters
        // left over are ignored.
        String singleContentArr[] = new String[sleepCount];
        // 计数循环
        try {
            // Each segment is parsed and saved on its own; a StringIndexOutOfBoundsException ends
            // the loop, so later segments of the day are skipped while earlier ones have already
            // been delivered.
            for (int j = 0; j < singleContentArr.length; j++) {
                // 单段睡眠数据的截取
                // 开始的索引值
                int startIndex = j * 24 * 2 * 4;
                // 结束的索引值
                int endIndex = (j + 1) * 24 * 2 * 4;
                // 單段數據截取
                singleContentArr[j] = contentBuffer.substring(startIndex, endIndex).toString();
                VPLogger.d("singleContentArr=" + singleContentArr[j].toString());
                String[] contentOneBlock = VpBleByteUtil.spilt2word(singleContentArr[j]);
                SleepData sleepData = getSleepBean(contentOneBlock);
                VPLogger.d(" Save the Data,SleepData=" + sleepData.toString());
                saveSleep(sleepData);
            }
        } catch (StringIndexOutOfBoundsException e) {
            VPLogger.e("多断睡眠截取出错-StringIndexOutOfBoundsException");
            e.printStackTrace();
        }
    }

    private void saveSleep(final SleepData sleepData) {
        // 应对有时候读取不到日期时间的状况
        if (TextUtils.isEmpty(sleepData.getDate()))
            return;
        // 入睡时间
        String sleepDown = sleepData.getSleepDown().getDateAndClockForDb();
        // 起床时间
        String sleepUp = sleepData.getSleepUp().getDateAndClockForDb();
        // Only records with valid down and up times and a quality other than 0xFF reach the
        // listener; a quality outside 1 to 5 is logged but still passed on.
        if (!DateUtil.isDateVailt(sleepDown)) {
            VPLogger.e("睡眠日期不合法，睡下：" + sleepDown);
            return;
        } else if (!DateUtil.isDateVailt(sleepUp)) {
            VPLogger.e("睡眠日期不合法，起床：" + sleepUp);
            return;
        } else if (sleepData.getSleepQulity()==0xff) {
            VPLogger.e("睡眠质量等级是FF=" + sleepData.getSleepQulity());
            return;
        } else if (sleepData.getSleepQulity()>5||sleepData.getSleepQulity()<1) {
            VPLogger.e("睡眠质量等级不是1-5=" + sleepData.getSleepQulity());
        }
        // The listener is notified before the conflict check, so the result of that check only
        // changes which line is logged.
        sleepReadDataListener.onSleepDataChange(sleepData);
        boolean hasSleep = conflictSleep(sleepData);
        if (!hasSleep) {
            VPLogger.e("睡眠保存");
        } else {
            VPLogger.e("睡眠跟当中睡眠有冲突，不保存");
        }
    }

    /**
     * 解决睡眠数据冲突的问题,两个睡眠不能交叉.<br>
     *
     * @param sleepData
     * @return 是否有冲突
     */
    private boolean conflictSleep(SleepData sleepData) {
        SleepData.getSleepDate(sleepData.getSleepDown());
        List<SleepData> sleepDatas = new ArrayList<SleepData>();
        String dbSave_sleepDown = sleepData.getSleepDown().getDateAndClockForDb();
        String dbSave_sleepUp = sleepData.getSleepUp().getDateAndClockForDb();
        for (SleepData oldData : sleepDatas) {
            String data_sleepDown = oldData.getSleepDown().getDateAndClockForDb();
            String data_sleepUp = oldData.getSleepUp().getDateAndClockForDb();
            // 新的入睡时间早于旧的起床时间,并且新的起床时间晚于旧的入睡时间,则两段睡眠交叉
            boolean hasSleep;
            // The comparisons are strict, so a sleep that starts exactly when an older one ends is
            // not treated as crossing it.
            if ((dbSave_sleepDown.compareTo(data_sleepUp) < 0) && (dbSave_sleepUp.compareTo(data_sleepDown)) > 0) {
                hasSleep = true;
                return hasSleep;
            }
        }
        return false;
    }

    /**
     * 解析单段睡眠数据,生成睡眠曲线字符串
     *
     * @param sleepItem 单段睡眠数据的16进制字符串数组
     */
    private SleepData getSleepBean(String[] sleepItem) {
        // Each hex word becomes an int at the same index; a non-hex word throws
        // NumberFormatException, which is not among the exceptions handlerOneDayData catches.
        int dataLen = sleepItem.length;
        int[] data = new int[dataLen];
        for (int j = 0; j < data.length; j++) {
            int index = j;
            String d = sleepItem[index];
            data[j] = Integer.valueOf(d, 16);
        }

        /**
         * 預留
         */
        int order = 0;
        // 入睡时间
        TimeData downtime = new TimeData(data[1], data[2], data[3], data[4]);
        // 起床时间
        TimeData uptime = new TimeData(data[5], data[6], data[7], data[8]);

        // 比较起床时间和入睡时间是否出错
        String downTimeStr = downtime.getDateAndClockForDb();
        String upTimeStr = uptime.getDateAndClockForDb();
        // Times are compared as getDateAndClockForDb strings; a sleep-down time after the wake
        // time yields an empty SleepData.
        if (downTimeStr.compareTo(upTimeStr) > 0) {
            VPLogger.e("入睡时间大于起床时间,入睡=" + downTimeStr + ",起床=" + upTimeStr);
            return new SleepData();
        }

        // Word 9 is the deep-sleep count, 10 the light-sleep count, 11 the quality, 12 to 42 the
        // 31 curve bytes and 43 the number of valid curve bits.
        int deepSleep = data[9];
        // 同时作为插入苏醒的阈值
        int lowSleep = data[10];
        int sleepQulity = data[11];
        String content = "";
        for (int i = 12; i < 43; i++) {
            String d = sleepItem[i];
            content = content + d;
        }
        // 睡眠曲线的有效位数
        int len = data[43];
        VPLogger.i("1.16进制，总长31->"+content);
        // Each hex digit becomes 4 bits, so the 31 curve bytes give 248 bits; len above 248 is
        // rejected, otherwise only the first len bits are kept.
        String binaryString = hexString2binaryString(content);
        VPLogger.i("2.16进制转8位，总共248->"+binaryString);

        String sleepStrMerge = null;
        if (len > 248) {
            VPLogger.e("2.截取超过248");
            return new SleepData();
        } else {
            sleepStrMerge = binaryString.substring(0, len);
            VPLogger.i("3.16进制转8位，总共248，截取" + len + "位->" + sleepStrMerge);
        }

        // 清醒次数
        int sober = data[55];

        if (sober > 6) {
            VPLogger.e("苏醒时间大于6次");
        }
        // Keeps index 57 + sober - 1 inside the segment, so with 96 words at most 39 wakes pass;
        // more than 6 is only logged.
        if (sober > data.length - 57) {
            VPLogger.e("苏醒次数超出数据长度=" + sober);
            return new SleepData();
        }

        String sleepSoberBeforeStr = "";
        for (int i = 44; i <= 54; i++) {
            sleepSoberBeforeStr = sleepSoberBeforeStr + sleepItem[i];
        }
        String sleepSoberAfterStr = "";
        for (int i = 56; i <= 66; i++) {
            sleepSoberAfterStr = sleepSoberAfterStr + sleepItem[i];
        }

        // 苏醒的起始点和结束点
        int[] sleepStart = new int[sober];
        int[] sleepEnd = new int[sober];
        for (int i = 0; i < sober; i++) {
            int sleepS = data[45 + i];
            VPLogger.i("4.拿到睡眠起始点" + i + "," + sleepS);
            sleepStart[i] = sleepS;
        }
        for (int i = 0; i < sober; i++) {
            int sleepF = data[57 + i];
            VPLogger.i("5.拿到睡眠结束点" + i + "," + sleepF);
            sleepEnd[i] = sleepF;
        }

        // Wake gaps are inserted only when the deep-sleep count is nonzero; any exception during
        // insertion, such as a start point past the end of the curve, discards the whole record.
        if (deepSleep != 0) {
            // 插入苏醒
            try {
                sleepStrMerge = insertWakeTime(sober, sleepStart, sleepEnd, sleepStrMerge, lowSleep);
            } catch (Exception e) {
                VPLogger.e("睡眠插入出错");
                return new SleepData();
            }
        }

        VPLogger.i("8.最终结果：" + sleepStrMerge);

        // The three counts are scaled by 5, so len 96 gives 480 and a deep-sleep count of 20 gives
        // 100.
        return new SleepData(order, sleepQulity, sober, deepSleep * 5, lowSleep * 5, len * 5, sleepStrMerge, downtime, uptime);
    }

    /**
     * 苏醒的插入.
     *
     * @param sober     苏醒的次数.
     * @param sleepS    苏醒的起始点.
     * @param sleepF    苏醒的结束点.
     * @param sleepArr  睡眠曲线.
     * @param threshold 苏醒时长不超过该值时才插入.
     */
    private String insertWakeTime(int sober, int[] sleepS, int[] sleepF, String sleepArr, int threshold) {
        VPLogger.i("6..----替换" + sober + "次曲线");
        int sleepHoo;
        for (int i = 0; i < sober; i++) {
            // Example: start 10, end 13 and threshold 5 give a gap of 3 ≤ 5, so positions 10, 11
            // and 12 become '2'. A longer gap leaves the curve unchanged, and an end before the
            // start writes nothing.
            sleepHoo = sleepF[i] - sleepS[i];
            if ((threshold) >= sleepHoo) {
                sleepArr = repalce(sleepArr, sleepS[i], sleepHoo);
            }
            VPLogger.i("7.----替换" + i + "次曲线：" + sleepArr);
        }

        return sleepArr;
    }

    /**
     * 16进制数据转二进制数据,每一位16进制,对应到4位2进制,总长=len*4
     *
     * @param hexString
     * @return binaryString
     */
    public static String hexString2binaryString(String hexString) {
        // Null or odd-length input returns null.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Prefixing "0000" and keeping the last 4 characters pads each digit: '3' gives "11",
            // then "000011", then "0011", while 'A' gives "1010". A non-hex character throws
            // NumberFormatException.
            tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * 从position开始,用'2'填充sleepHoo位
     */
    public static String repalce(String sleepArr, int position, int sleepHoo) {
        VPLogger.e("position=" + position + ",length=" + sleepHoo);
        char[] arr = sleepArr.toCharArray();

        // Fills the range from position up to, but not including, position + sleepHoo; a range
        // past the end throws ArrayIndexOutOfBoundsException, and a sleepHoo of 0 or less returns
        // the text unchanged.
        for (int i = position; i < position + sleepHoo; i++) {
            arr[i] = '2';
        }

        return new String(arr);
    }
}
