/*
 * Reads stored blood-oxygen records from a watch over BLE one day at a time and reports each
 * parsed record and the overall progress to a listener. readSpo2hDataBySetting arms a 35-second
 * timeout for the day and sends the request. Every reply packet goes through handler, which parses
 * it, reports progress and checks whether the day's last packet has arrived. The day ends on that
 * packet or when the timer fires, and currentDayReadOver, guarded by readingDay, either requests
 * the next day or signals completion. The connection fields saved by the first request are reused
 * for every later day.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hOriginDataListener;
import com.evmero.protocol.model.datas.Spo2hOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Spo2hOriginOperate extends VPOperateAbstarct {
    BluetoothClient mClient;
    String mac;
    BleWriteResponse bleWriteResponse;
    ISpo2hOriginDataListener spo2hOriginDataListener;
    /**
     * Static, so the day count is shared by every instance; readSpo2hDataBySetting overwrites it
     * from the setting on each call.
     */
    private static int ORIGIN_DATA_DAY = 3;
    private final byte ORIGINAL_NULL = 0x00;
    private float progress = 0;
    /**
     * When true, nextStep finishes after the first day and getProgress measures progress within
     * that day alone.
     */
    private boolean isOnlyReadOneDay = false;
    /**
     * Timeout per day in milliseconds (35 seconds), after which StopReadTask ends the day even if
     * its last packet never came.
     */
    final int MAX_ONE_DAY_READING_TIME = 1000 * 35;

    public void readSpo2hDataBySetting(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse, ReadOriginSetting readOriginSetting) {
        this.mClient = mClient;
        this.mac = mac;
        this.progress = 0;
        this.bleWriteResponse = bleWriteResponse;
        int xxDay = readOriginSetting.getDay();
        isOnlyReadOneDay = readOriginSetting.isReadOneDay();
        ORIGIN_DATA_DAY = readOriginSetting.getWatchday();
        VPLogger.i("血氧数据读取处理，ORIGIN_DATA_DAY:" + ORIGIN_DATA_DAY);
        // Arms the timeout and records xxDay as the pending day before the request goes out, so a
        // fast reply is already matched against readingDay.
        this.clearOriginData(xxDay);
        byte[] oprateCmd = getOriginOprateCmd(readOriginSetting);
        VPLogger.i("读取血氧数据：" + VpBleByteUtil.byte2HexForShow(oprateCmd));
        super.send(oprateCmd, mClient, mac, bleWriteResponse);
    }

    private void clearOriginData(int day) {
        createTime(day);
    }

    /**
     * Builds a four-byte request: 0xd2, elements 3 and 2 of the array intToBytes returns for the
     * position, then the byte loUint16 takes from the day cast to short.
     */
    public byte[] getOriginOprateCmd(ReadOriginSetting readOriginSetting) {
        int position = readOriginSetting.getPosition();
        byte[] positonBytes = VpBleByteUtil.intToBytes(position);
        byte high2 = positonBytes[3];
        byte high1 = positonBytes[2];
        byte lo = VpBleByteUtil.loUint16((short) readOriginSetting.getDay());
        byte[] order = new byte[]{
                (byte) 0xd2,
                high2,
                high1,
                lo
        };
        return order;
    }

    /**
     * Synchronized with currentDayReadOver so the timer thread and the packet handler agree on
     * readingDay. A cancelled java.util.Timer cannot schedule again, so a new Timer is made each
     * day after the old one and its pending task are cancelled.
     */
    private synchronized void createTime(int xxDay) {
        readingDay = xxDay;
        // 将当前定时器停掉重新创建
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new StopReadTask(xxDay), MAX_ONE_DAY_READING_TIME);
        VPLogger.i("数据读取处理，添加" + xxDay + "天的超时判断");
    }

    Timer mTimer;
    /**
     * Day whose end is still pending, or -1 once it has been handled; this keeps a day from being
     * finished twice.
     */
    private int readingDay = -1;

    /**
     * Runs on the Timer thread when a day's timeout expires; it carries its own day, so a task for
     * a day already finished is ignored by currentDayReadOver.
     */
    class StopReadTask extends TimerTask {
        int day;

        public StopReadTask(int day) {
            this.day = day;
        }

        @Override
        public void run() {
            VPLogger.e("5分钟原始[血氧]数据," + "执行超时判断");
            currentDayReadOver(day);
        }
    }

    /**
     * 所有记录的原始数据收到就走这里
     */
    @Override
    public void handler(byte[] datas, IListener mListener) {
        // The cast throws ClassCastException for another listener type; the one-argument handler
        // relies on this field being set here first.
        spo2hOriginDataListener = (ISpo2hOriginDataListener) mListener;
        handler(datas);
    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        // Replies shorter than 20 bytes are dropped without ending the day, so the timeout is then
        // what moves the read on.
        if (datas.length < 20) {
            VPLogger.e("原始数据长度有误");
            return;
        }
        int[] intarrs = VpBleByteUtil.byte2HexToIntArr(datas);
        int currentDay = intarrs[5];

        Spo2hOriginData st = handSpo2hOriginalData(datas);
        // An invalid record (bad hour or minute, or a zero packet total) is not reported, but it
        // can still be the packet that ends the day.
        if (st == null) {
            judgeCurrentDayReadOver(datas, currentDay);
            return;
        }
        int allPackNumber = st.getAllPackNumner();
        int currentPackageNumber = st.getCurrentPackNumber();
        this.progress = getProgress(currentDay, currentPackageNumber, allPackNumber);

        spo2hOriginDataListener.onReadOriginProgressDetail(currentDay, st.getDate(), allPackNumber, currentPackageNumber);
        // Exactly 1 is held back here because completeRead sends 1 just before
        // onReadOriginComplete.
        if (progress != 1) {
            spo2hOriginDataListener.onReadOriginProgress(progress);
        }
        if (st.getmTime() != null) {
            spo2hOriginDataListener.onSpo2hOriginListener(st);
        }
        judgeCurrentDayReadOver(datas, currentDay);
    }

    /**
     * Single-day mode gives current/total. Otherwise each day is worth 1/ORIGIN_DATA_DAY: with 3
     * days, day 1 and packet 5 of 10 give (1/3)(5/10) + (1/3)(1) = 0.5. A zero count counts the
     * day as done, so day 2 of 3 gives 1.0.
     */
    private float getProgress(int currentDay, float currentPackageNumber, int allPackage) {
        float progress = 1.0f;
        if (isOnlyReadOneDay) {
            if (allPackage == 0 || currentPackageNumber == 0) {
                progress = 1.0f * 1;
            } else {
                progress = currentPackageNumber / allPackage;
            }
        } else {
            if (allPackage == 0 || currentPackageNumber == 0) {
                progress = 1.0f * (1f / ORIGIN_DATA_DAY) + 1.0f * (1f / ORIGIN_DATA_DAY) * currentDay;
            } else {
                progress = 1.0f * (1f / ORIGIN_DATA_DAY) * (1f / allPackage * currentPackageNumber) + 1.0f * (1f / ORIGIN_DATA_DAY) * currentDay;
            }
        }
        VPLogger.i("originPackageNumber=" + currentPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress);
        return progress;
    }

    /**
     * Cancelling the Timer also drops its pending StopReadTask; the day is used only for logging.
     */
    private void cancleTimer(int day) {
        VPLogger.i("数据读取处理，取消" + day + "天的超时判断");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    // d2 06 00 04 00 03
    private void judgeCurrentDayReadOver(byte[] datas, int day) {
        // Bytes 1-2 hold the current packet number and bytes 3-4 the total, low byte first;
        // comparing the pairs byte by byte detects the last packet, e.g. packet 4 of 4 has bytes
        // 04 00 04 00.
        int byte1 = datas[1];
        int byte2 = datas[2];
        int byte3 = datas[3];
        int byte4 = datas[4];

        // Besides the last packet, a zero total (nothing stored for the day) or a zero current
        // number also ends the day.
        if (byte1 == byte3 && byte2 == byte4) {
            // 正常读取结束。
            currentDayReadOver(day);
            VPLogger.i("5分钟原始[血氧]数据," + datas[5] + "天，正常读取结束");
        } else if ((byte3 == byte4 && byte3 == 0) || (byte1 == byte2 && byte1 == 0)) {
            // 没有读到就结束读取
            currentDayReadOver(day);
            VPLogger.i("5分钟原始[血氧]数据," + datas[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    private synchronized void currentDayReadOver(int day) {
        // Both the last packet and the timeout reach here; whichever comes second finds readingDay
        // reset to -1 and returns, so the next day is requested once.
        if (day != readingDay) {
            return;
        }
        readingDay = -1;
        cancleTimer(day);
        VPLogger.i("5分钟原始[血氧]数据," + day + "天，读取结束");
        nextStep(day + 1);
    }

    private void nextStep(int day) {
        // With ORIGIN_DATA_DAY 3, days 0, 1 and 2 are read and day 3 completes the read;
        // single-day mode completes after the first day.
        if (day <= ORIGIN_DATA_DAY - 1 && !isOnlyReadOneDay) {
            readNextDay(day);
        } else {
            completeRead();
        }
    }

    private void readNextDay(int xxDay) {
        // Re-enters readSpo2hDataBySetting with the saved client, address and write response,
        // which re-arms the timer and resets progress to 0 for the new day.
        readSpo2hDataBySetting(mClient, mac, bleWriteResponse, new ReadOriginSetting(xxDay, 1, isOnlyReadOneDay, ORIGIN_DATA_DAY));
    }

    private void completeRead() {
        VPLogger.i("5分钟原始[血氧]数据,全部正常读取结束");
        if (spo2hOriginDataListener != null) {
            spo2hOriginDataListener.onReadOriginProgress(1f);
            spo2hOriginDataListener.onReadOriginComplete();
        }
    }

    /**
     * 血氧固件返回处理
     * (a[2]<<8+a[1])   当前包序号
     * (a[4]<<8+a[3])   总包个数
     * a[5]  天 0-~
     * a[6]  时
     * a[7]  分
     */
    @SuppressWarnings("all")
    private Spo2hOriginData handSpo2hOriginalData(byte[] data) {
        int[] intDatas = VpBleByteUtil.byte2HexToIntArr(data);
        String[] hexDatas = VpBleByteUtil.byte2HexToStrArr(data);
        // Packet numbers put the hex string of byte 2 before that of byte 1, so with two-digit
        // strings bytes 05 01 give 0x0105 = 261.
        int currentPackNum = Integer.valueOf(hexDatas[2] + "" + hexDatas[1], 16);
        int allPackNum = Integer.valueOf(hexDatas[4] + "" + hexDatas[3], 16);

        // 时间
        int xxDay = intDatas[5];
        int hour = intDatas[6];
        int minute = intDatas[7];

        int modeSP = intDatas[8];
        int modeDP = intDatas[9];
        int modeS2 = intDatas[10];
        int modeDI = intDatas[11];
        int modeHSI = intDatas[12];
        int modeCOV = intDatas[13];
        int modeSi = intDatas[14];
        int modePI = intDatas[15];
        int modeSpO2 = intDatas[16];
        int state4modeSpO2 = intDatas[17];
        int state4modeS2 = intDatas[18];
        int crc = intDatas[19];
        // The date comes from passing the negated day index to DateUtil.getoffetday; the packet's
        // hour and minute are then set on it.
        TimeData time = DateUtil.getDateBean(DateUtil.getoffetday(-xxDay));
        time.setHour(hour);
        time.setMinute(minute);

        // Checked only after the time is built; null tells handler to skip reporting this packet.
        if (hour >= 24 || minute >= 60 || allPackNum == 0) {
            return null;
        }
        return new Spo2hOriginData(time.getDateForDb(), time, modeSpO2, modePI, modeSP, modeDP,
                modeS2, modeDI, modeHSI, modeCOV, modeSi, state4modeSpO2, state4modeS2, crc, allPackNum, currentPackNum);
    }
}
