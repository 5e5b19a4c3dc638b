/*
 * Reads the watch's stored sport-mode sessions one day at a time, buffering every reply packet of
 * a day and parsing them once the last packet arrives. The first three packets of a day carry a
 * 42-byte header with start and stop time, calories, distance, speed, steps and pace; each later
 * packet is parsed into one item. handler buffers packets and reports progress,
 * handlerOneBlockModelData parses and reports the day, and readSportModelDataNextDay advances
 * readDay and sends the next request until the stored day count is reached.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 处理 原始运动数据
 */

public class SportModelOriginOprate extends VPOperateAbstarct {
    BluetoothClient mClient;
    String mac;
    BleWriteResponse bleWriteResponse;
    ISportModelOriginListener mSportModelOriginListener;

    /**
     * Raw packets of the day being read, in arrival order: indexes 0-2 form the header and the
     * rest are items.
     */
    private List<byte[]> sportModelDataList = new ArrayList<>();
    /**
     * Starts at -1 so the first readSportModelDataNextDay asks for day 0; readSportModelOrigin
     * does not reset it.
     */
    int readDay = -1;
    int SPORTMODEL_DATA_DAY = -1;

    private float progress = 0;

    @Override
    public void readSportModelOrigin(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse) {
        // The number of days comes from stored preferences via mContext; a value of 0 or less
        // makes the first call complete at once.
        SPORTMODEL_DATA_DAY = VpSpGetUtil.getVpSpVariInstance(mContext).getSportModelDay();
        this.mClient = mClient;
        this.mac = mac;
        this.bleWriteResponse = bleWriteResponse;
        this.progress = 0;
        readSportModelDataNextDay();
    }

    @Override
    public void handler(byte[] datas, IListener mListener) {
        mSportModelOriginListener = (ISportModelOriginListener) mListener;
        if (mSportModelOriginListener != null) {
            // Packets are buffered only when a listener is given, since every parse step reports
            // to it.
            sportModelDataList.add(datas);
            handler(datas);
        }
    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        int byte1 = datas[1];
        int byte2 = datas[2];
        int byte3 = datas[3];
        int byte4 = datas[4];
        String[] dataStrs = VpBleByteUtil.byte2HexToStrArr(datas);
        // Bytes 1-2 are the current packet number and 3-4 the total, built by placing the higher
        // byte's hex string first.
        String currentPackageStr = dataStrs[2] + dataStrs[1];
        String allPackageStr = dataStrs[4] + dataStrs[3];
        int currentPackageNumber = Integer.valueOf(currentPackageStr, 16);
        int allPackage = Integer.valueOf(allPackageStr, 16);

        progress = getProgress(currentPackageNumber, allPackage);
        if (progress != 1) {
            mSportModelOriginListener.onReadOriginProgress(progress);
        }

        // The day is parsed only when the packet number equals the total, compared byte by byte;
        // nothing else in this class moves to the next day if that packet never arrives.
        if (byte1 == byte3 && byte2 == byte4) {
            handlerOneBlockModelData();
        }
    }

    /**
     * 处理单条体动数据
     */
    private void handlerOneBlockModelData() {
        VPLogger.i("origin sport model handler one block");
        // Fewer than three packets cannot hold a header, so the day is skipped without reporting
        // anything.
        if (sportModelDataList.size() < 3) {
            readSportModelDataNextDay();
            return;
        }
        // Bytes 6-19 of each of the first three packets are joined into the 42-byte header, so
        // each must be at least 20 bytes long.
        byte[] headBytes = new byte[14 * 3];
        System.arraycopy(sportModelDataList.get(0), 0 + 6, headBytes, 0, 14);
        System.arraycopy(sportModelDataList.get(1), 0 + 6, headBytes, 14, 14);
        System.arraycopy(sportModelDataList.get(2), 0 + 6, headBytes, 28, 14);
        SportModelOriginHeadData spodel = handlerSportHeader(headBytes);
        VPLogger.i("origin sport model head:" + spodel.toString());

        String startDateSecond = spodel.getStartTime().getDateAndClockForSleepSecond();
        boolean isStartTiemVailt = DateUtil.isDateVailtSportModel(startDateSecond);
        // A session whose start or stop time fails DateUtil.isDateVailtSportModel is dropped and
        // the next day is read.
        if (!isStartTiemVailt) {
            readSportModelDataNextDay();
            return;
        }
        String stopDateSecond = spodel.getStopTime().getDateAndClockForSleepSecond();
        boolean isStopTiemVailt = DateUtil.isDateVailtSportModel(stopDateSecond);
        if (!isStopTiemVailt) {
            readSportModelDataNextDay();
            return;
        }

        List<SportModelOriginItemData> itemDatas = new ArrayList<>();
        Integer divisor = 0;
        Integer dividend = 0;
        int lowRateCount = 0;
        // Each item packet is parsed against the header's start time and crc, with its start and
        // stop reduced by 3.
        for (int i = 3; i < sportModelDataList.size(); i++) {
            SportModelOriginItemData spoItemData = handlerSportModelOriginBean(sportModelDataList.get(i), spodel.getStartTime(), spodel.getCrc(), 3);
            int rate = spoItemData.getRate();
            // Only rates from 30 to 180 enter the average, which uses integer division: rates 60,
            // 90 and 200 give 150 / 2 = 75. If none qualifies, setAverRate is not called.
            if (rate >= 30 && rate <= 180) {
                divisor++;
                dividend += rate;
            }
            // Items with a rate of 120 or less are counted, and the count times 60 is stored with
            // setOxsporttimes.
            if (spoItemData.getRate() <= 120) {
                lowRateCount++;
            }
            itemDatas.add(spoItemData);
            VPLogger.i("origin sport model item:" + spoItemData.toString());
        }
        if (divisor != 0) {
            spodel.setAverRate(dividend / divisor);
        }
        spodel.setOxsporttimes(lowRateCount * 60);

        mSportModelOriginListener.onHeadChangeListListener(spodel);
        mSportModelOriginListener.onItemChangeListListener(itemDatas);
        // The list given to onItemChangeListListener is cleared right after the call, so a
        // listener that keeps the reference without copying it sees it empty.
        itemDatas.clear();

        readSportModelDataNextDay();
    }

    private void readSportModelDataNextDay() {
        VPLogger.i("origin sport model read day=" + readDay);
        readDay++;
        // With a day count of 3, days 0, 1 and 2 are requested and the fourth call reports
        // completion.
        if (readDay >= SPORTMODEL_DATA_DAY) {
            VPLogger.i("origin sport model completeRead");
            mSportModelOriginListener.onReadOriginComplete();
            return;
        }
        // Clearing before the request makes the next day's packets start again at index 0.
        clearByteList();
        super.send(getReadCmd(readDay), mClient, mac, bleWriteResponse);
    }

    /**
     * 20-byte request with 0xd4 in byte 0 and the byte loUint16 gives for the day in byte 1; all
     * other bytes stay zero.
     */
    public byte[] getReadCmd(int day) {
        VPLogger.i("getReadCmd=" + day);
        byte day0 = VpBleByteUtil.loUint16((short) day);
        byte[] order = new byte[20];
        order[0] = (byte) 0xd4;
        order[1] = day0;
        return order;
    }


    /**
     * 根据 本条原始数据，处理出运动模式数据
     */
    private SportModelOriginItemData handlerSportModelOriginBean(byte[] item, TimeData startTime, int crc, int secoffset) {
        SportModelOriginItemData sportModelOriginItemData;
        String[] strs = VpBleByteUtil.byte2HexToStrArr(item);
        int[] ints = VpBleByteUtil.byte2HexToIntArr(item);
        // Item fields are read low byte first by putting the higher index's hex string in front:
        // start 1-2, stop 3-4, state 6, minimum rate 7-8, maximum rate 9-10, rate 11-12, other
        // 13-14, item crc 15.
        String startS = strs[2] + strs[1];
        String stopS = strs[4] + strs[3];
        String minRateS = strs[8] + strs[7];
        String maxRateS = strs[10] + strs[9];
        String rateS = strs[12] + strs[11];
        String otherS = strs[14] + strs[13];
        int stateInt = ints[6];
        int crcInt = ints[15];

        int start = Integer.valueOf(startS, 16) - secoffset;
        int stop = Integer.valueOf(stopS, 16) - secoffset;
        int minRate = Integer.valueOf(minRateS, 16);
        int maxRate = Integer.valueOf(maxRateS, 16);
        int rate = Integer.valueOf(rateS, 16);
        int other = Integer.valueOf(otherS, 16);

        sportModelOriginItemData = new SportModelOriginItemData(startTime.getDateForDb(), startTime, start, stop, stateInt, maxRate, minRate, other, rate, crcInt, crc);
        return sportModelOriginItemData;
    }

    /**
     * 处理体动头数据
     */
    @SuppressWarnings("all")
    private SportModelOriginHeadData handlerSportHeader(byte[] datas) {
        VPLogger.i("SportModelHead Bytes:" + VpBleByteUtil.byte2HexForShow(datas));
        String[] strs = VpBleByteUtil.byte2HexToStrArr(datas);
        int[] ints = VpBleByteUtil.byte2HexToIntArr(datas);
        // Header layout, low byte first: start year 1-2 with month to second at 3-7, stop year 8-9
        // with month to second at 10-14, four-byte calories, distance, speed and steps across
        // 15-30, rate 31-32, state 33, reserve 34-35, pace 36-37.
        String startDataS = strs[2] + strs[1];
        String stopDataS = strs[9] + strs[8];
        String calS = strs[18] + strs[17] + strs[16] + strs[15];
        String disS = strs[22] + strs[21] + strs[20] + strs[19];
        String speedS = strs[26] + strs[25] + strs[24] + strs[23];
        String stepS = strs[30] + strs[29] + strs[28] + strs[27];
        String rateS = strs[32] + strs[31];
        String reserveS = strs[35] + strs[34];
        String paceS = strs[37] + strs[36];
        int typeLength = ints[0];
        int yearS = Integer.valueOf(startDataS, 16);
        int monthS = ints[3];
        int dateS = ints[4];
        int hourS = ints[5];
        int minuteS = ints[6];
        int secondS = ints[7];
        int yearT = Integer.valueOf(stopDataS, 16);
        int monthT = ints[10];
        int dateT = ints[11];
        int hourT = ints[12];
        int minuteT = ints[13];
        int secondT = ints[14];
        // A four-byte value whose hex exceeds 7FFFFFFF makes Integer.valueOf throw
        // NumberFormatException.
        int cal = Integer.valueOf(calS, 16);
        int dis = Integer.valueOf(disS, 16);
        int speed = Integer.valueOf(speedS, 16);
        int step = Integer.valueOf(stepS, 16);
        int rate = Integer.valueOf(rateS, 16);
        int reserver = Integer.valueOf(reserveS, 16);
        int pace = Integer.valueOf(paceS, 16);
        // Distance and speed are divided by 1000 and rounded by SportUtil to 2 and 1 decimals.
        double disD = SportUtil.getPositionDouble(dis * 1.0d / 1000.0d, 2);
        double speedD = SportUtil.getPositionDouble(speed * 1.0d / 1000.0d, 1);
        TimeData startT = new TimeData(yearS, monthS, dateS, hourS, minuteS, secondS);
        TimeData stopT = new TimeData(yearT, monthT, dateT, hourT, minuteT, secondT);
        // The stop time goes in as the first argument, but getSportTime returns an absolute
        // difference, so the order does not matter.
        int sec = getSportTime(stopT, startT);
        int state = ints[33];
        // Pace derived from the session length and disD, reported next to the pace value read from
        // the header.
        int pace2 = getPeishu(sec, disD);
        SportModelOriginHeadData sportHead = new SportModelOriginHeadData(startT.getDateForDb(), startT, stopT, cal, sec, step, disD, speedD, rate, state, reserver, pace, pace2, 0, 0);
        return sportHead;
    }

    /**
     * 清理原始运动缓存
     */
    private void clearByteList() {
        if (!sportModelDataList.isEmpty()) {
            sportModelDataList.clear();
        }
    }

    /**
     * 计算时间差(秒)
     */
    private static int getSportTime(TimeData startT, TimeData stopT) {
        long time = 0;
        // If either time fails to parse, time stays 0 and the session length becomes 0 seconds.
        try {
            Date startDate = getDateByTimeData(startT);
            Date stopDate = getDateByTimeData(stopT);
            //减法时间，差值毫秒
            time = (startDate.getTime() - stopDate.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) Math.abs(time);
    }

    private static Date getDateByTimeData(TimeData timeData) throws ParseException {
        String timeStr = timeData.getDateAndClockForSleepSecond();
        // The text from getDateAndClockForSleepSecond must match this pattern or parse throws
        // ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(timeStr);
    }

    /**
     * 配速
     * 秒数/公里数
     */
    private int getPeishu(int sec, double km) {
        int result = 0;
        // A zero distance yields 0 instead of dividing by zero; the cast truncates, so 1800 s over
        // 5.0 gives 360 and 1000 s over 3.0 gives 333.
        if (km != 0) {
            result = (int) (sec / km);
        }
        return result;
    }

    private float getProgress(float currentPackage, int allPackage) {
        float progress = 1.0f;
        float subProgress = 1.0f;
        // Each day is worth 1/SPORTMODEL_DATA_DAY: with 4 days, readDay 1 and packet 3 of 6 give
        // 0.25 * 1 + 0.25 * 0.5 = 0.375. A zero packet count counts the current day as finished.
        float oneDayProgress = 1f / SPORTMODEL_DATA_DAY;
        if (allPackage == 0 || currentPackage == 0) {
            subProgress = oneDayProgress;
        } else {
            subProgress = (oneDayProgress) * (1f / allPackage * currentPackage);
        }
        progress = oneDayProgress * readDay + subProgress;
        VPLogger.i("originPackageNumber=" + currentPackage + ",allPackage=" + allPackage + ",progress=" + progress);
        return progress;
    }

}
