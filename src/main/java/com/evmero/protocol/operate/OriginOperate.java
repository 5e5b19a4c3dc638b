/*
 * Reads the device's stored "original" five-minute health records one day at a time over BLE and
 * turns them into listener events. readOriginDataBySetting arms a per-day timeout, clears the day
 * buffer and sends the 0xD1 read command. handler then parses each 20-byte notification, reports
 * progress, buffers records that have a time and checks whether the day's last package has
 * arrived. A day ends either on its final package or on timeout. Both routes go through
 * currentDayReadOver, which emits half-hour aggregates and then either requests the next day or
 * reports completion. readingDay makes sure each day is closed only once.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.model.datas.HalfHourBpData;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.HalfHourSportData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.HalfHourDataUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 读取原始数据
 */
public class OriginOperate extends VPOperateAbstarct {

    /**
     * 读取的天数
     */
    private static int ORIGIN_DATA_DAY = 3;
    /**
     * 运动手表模式
     */
    private boolean isSportModel = false;
    /**
     * 只读取一天
     */
    private boolean isOnlyReadOneDay = false;

    /**
     * Connection objects kept from the first request so readNextDay can send later days' commands
     * without the caller.
     */
    BluetoothClient mClient;
    String mac;
    BleWriteResponse bleWriteResponse;
    Timer mTimer;
    /**
     * The day whose end is still pending; -1 means none. Timer and packet threads both test it
     * before closing a day.
     */
    private int readingDay = -1;
    private final byte ORIGINAL_NULL = 0x00;
    /**
     * 进度
     */
    private float progress = 0;
    /**
     * Records for the day being read, collected in arrival order. They are handed to the half-hour
     * aggregation when the day ends and cleared when the next day starts.
     */
    List<OriginData> originalOneDay = new ArrayList<OriginData>();
    /**
     * 最大读取时间
     */
    final int MAX_ONE_DAY_READING_TIME = 35 * 1000;
    
	/**
	 * Must be set through handler(byte[], IOriginDataListener) before packets are processed;
	 * handler(byte[]) uses whatever listener was stored last.
	 */
	IOriginDataListener originDataListener;

    /**
     * Entry point for the first day and for every following day via readNextDay. It resets
     * progress, reloads settings and rearms the timeout before sending, so a device that never
     * answers still ends the day.
     */
    public void readOriginDataBySetting(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse, ReadOriginSetting setting) {
        this.mClient = mClient;
        this.mac = address;
        //进度置零
        this.progress = 0f;
        this.bleWriteResponse = bleWriteResponse;
        int currentDay = setting.getDay();
        isOnlyReadOneDay = setting.isReadOneDay();
        // Stored in a static field, so it is shared by all instances and replaced on every
        // request.
        ORIGIN_DATA_DAY = setting.getWatchday();
        VpSpGetUtil vpSpGetUtil = VpSpGetUtil.getVpSpVariInstance(mContext);
        // Decides both how byte 5 is decoded into a day and which parser is used for each packet.
        isSportModel = vpSpGetUtil.isSupportSportModel();
        VPLogger.i("数据读取处理，ORIGIN_DATA_DAY:" + ORIGIN_DATA_DAY);

        clearOriginData(currentDay);
        byte[] cmd = getOriginOprateCmd(setting);
        VPLogger.i("读取健康数据：" + VpBleByteUtil.byte2HexForShow(cmd));
        super.send(cmd, mClient, address, bleWriteResponse);
    }

    private void clearOriginData(int currentDay) {
        createTime(currentDay);
        if (!originalOneDay.isEmpty()) {
            originalOneDay.clear();
        }
    }

    /**
     * 生成读取原始数据的指令：0xD1、位置的低两字节、天数
     */
    public byte[] getOriginOprateCmd(ReadOriginSetting setting) {
        int readDataType = setting.getPosition();
        byte[] b = VpBleByteUtil.intToBytes(readDataType);
        int dayType = setting.getDay();
        // Command bytes: 0xD1, two bytes taken from the position value, then one byte built from
        // the day index.
        return new byte[]{(byte) 0xd1, b[3], b[2], VpBleByteUtil.loUint16((short) dayType)};
    }

    /**
     * 计时器
     */
    class StopReadTask extends TimerTask {
        int day;

        public StopReadTask(int day) {
            this.day = day;
        }

        @Override
        public void run() {
            VPLogger.e("5分钟原始[心率]数据,执行超时判断");
            currentDayReadOver(day);
        }
    }


    /**
     * Synchronized with currentDayReadOver so the timer thread cannot close a day while a new one
     * is being armed. Cancelling the previous Timer stops a stale timeout from firing for an
     * earlier day.
     */
    private synchronized void createTime(int currentDay) {
        readingDay = currentDay;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new StopReadTask(currentDay), MAX_ONE_DAY_READING_TIME);
        VPLogger.i("数据读取处理，添加" + currentDay + "天的超时判断");
    }


    public void handler(byte[] data, IOriginDataListener listener) {
    	this.originDataListener = listener;
        handler(data);
    }


    @Override
    public void handler(byte[] data) {
    	super.handler(data);
        // Short packets are dropped without touching progress, the buffer or the timer.
        if (data.length < 20) {
            VPLogger.e("原始数据长度有误");
            return;
        }
        int[] data2 = VpBleByteUtil.byte2HexToIntArr(data);
        //读取的第几天
        int currentDay = data2[5];
        if (isSportModel) {
            currentDay = getDay(currentDay);
        }
        OriginData originData = null;
        //解析数据
        if (isSportModel) {
            originData = handOriginalDataForSportModel(data);
        } else {
            originData = handOriginalData(data);
        }
        //百分比
        int allPackage = originData.getAllPackage();
        int originPackageNumber = originData.getPackageNumber();
        progress = getProgress(currentDay, originPackageNumber, allPackage);
        originDataListener.onReadOriginProgressDetail(currentDay, originData.getDate(), allPackage, originPackageNumber);
        // A value of exactly 1.0 is held back here; completeRead always reports 1.0 itself, so the
        // final value arrives just before the completion callback.
        if (progress != 1.0f) {
            originDataListener.onReadOriginProgress(progress);
        }

        //最终有值得原始数据
        if (originData.getmTime() != null) {
            originalOneDay.add(originData);
            originDataListener.onOringinFiveMinuteDataChange(originData);
        }

        //判断当前天读取是否结束
        judgeCurrentDayReadOver(data, currentDay);
    }

    /**
     * Sport model byte 5 holds day × 32 + hour. For example, 70 gives day 2 and, via getHour, hour
     * 6.
     */
    private int getDay(int currentDay) {
        return currentDay / 32;
    }

    private int getHour(int currentDay) {
        return currentDay % 32;
    }


    /**
     * Package number is a float parameter, so the division is fractional. With 3 days, day 1 and
     * package 5 of 10, the day's share is 1/3 × 0.5 ≈ 0.167, plus 1/3 for the completed day 0,
     * giving 0.5. A zero count on either side counts the day as fully read.
     */
    private float getProgress(int currentDay, float originPackageNumber, int allPackage) {
        float progress1;
        if (isOnlyReadOneDay) {
            if (allPackage == 0) {
                progress1 = 1f;
            } else {
                if (originPackageNumber == 0) {
                    progress1 = 1f;
                } else {
                    progress1 = originPackageNumber / allPackage;
                }
            }
        } else {
            float progress2 = 1f / ORIGIN_DATA_DAY;
            float progress3;
            if (allPackage == 0) {
                progress3 = progress2;
            } else {
                if (originPackageNumber == 0) {
                    progress3 = progress2;
                } else {
                    progress3 = (originPackageNumber / allPackage) * progress2;
                }
            }
            progress1 = progress3 + progress2 * currentDay;
        }
        VPLogger.i("originPackageNumber=" + originPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress1);
        return progress1;
    }

    private void cancleTimer(int currentDay) {
        VPLogger.i("数据读取处理，取消" + currentDay + "天的超时判断");
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * 判断当前天读取是否结束
     */
    private void judgeCurrentDayReadOver(byte[] data, int currentDay) {
        //当前包号与总包数相同，正常结束
        if (data[1] == data[3] && data[2] == data[4]) {
            currentDayReadOver(currentDay);
            VPLogger.i("5分钟原始[心率]数据," + data[5] + "天，正常读取结束");
        } else if (data[3] == data[4] && data[3] == 0x00 || data[1] == data[2] && data[1] == 0x00) {
            //当前天没有数据或只有一包数据
            currentDayReadOver(currentDay);
            VPLogger.i("5分钟原始[心率]数据," + data[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    /**
     * 当天读取结束的表现形式
     */
    private synchronized void currentDayReadOver(int currentDay) {
        // Whichever of the timeout or the final packet arrives second finds readingDay already
        // reset, and returns here so the day is not aggregated or advanced twice.
        if (currentDay != readingDay) {
            return;
        }
        readingDay = -1;
        cancleTimer(currentDay);
        handlerHalfHourData(originalOneDay, currentDay);
        VPLogger.i("5分钟原始[心率]数据," + currentDay + "天，读取结束");
        // With ORIGIN_DATA_DAY at 3, days 0, 1 and 2 are read and closing day 2 completes. A
        // one-day read completes after its first day whatever the count.
        currentDay++;
        if (currentDay > ORIGIN_DATA_DAY - 1 || isOnlyReadOneDay) {
            //完成全部读取
            completeRead();
        } else {
            //读取下一天的数据
            readNextDay(currentDay);
        }

    }


    /**
     * 读取下一天的原始数据
     */
    private void readNextDay(int currentDay) {
        // Follow-up days always use position 0x01 and carry over the one-day flag and day count
        // from the first request.
        readOriginDataBySetting(mClient, mac, bleWriteResponse, new ReadOriginSetting(currentDay, 0x01, isOnlyReadOneDay, ORIGIN_DATA_DAY));
    }

    /**
     * 完成全部读取
     */
    private void completeRead() {
        VPLogger.i("5分钟原始[心率]数据,全部正常读取结束");
        originDataListener.onReadOriginProgress(1.0f);
        originDataListener.onReadOriginComplete();
    }


    private OriginData handOriginalData(byte[] datas) {
        int[] data = VpBleByteUtil.byte2HexToIntArr(datas);
        String[] data2 = VpBleByteUtil.byte2HexToStrArr(datas);
        //当前包数
        int originPackageNumber = Integer.valueOf(data2[2] + data2[1], 16);
        //总包数
        int allPackage = Integer.valueOf(data2[4] + data2[3], 16);
        int dayNumber = data[5];
        int hourNumber = data[7];
        int minuteNumber = data[8];

        int rateValue = data[14];
        int highPressureValue = data[15];
        int lowPressureValue = data[16];
        // Step and sport values are read big-endian (byte 10 then 11), unlike the package numbers.
        int stepValue = Integer.valueOf(data2[10] + data2[11], 16);
        int sportValue = Integer.valueOf(data2[12] + data2[13], 16);


        String currentDateStr = DateUtil.getToday();
        TimeData timeData = null;
        //今天数据
        if (dayNumber == 0) {
            currentDateStr = DateUtil.getToday();
            //昨天数据
        } else if (dayNumber == 1) {
            currentDateStr = DateUtil.getYesterday();
            //前天数据
        } else if (dayNumber == 2) {
            currentDateStr = DateUtil.getBeforeYesterday();
        }
        timeData = DateUtil.getDateBean(currentDateStr);
        //只有今天、昨天、前天的数据能定出日期，其余不加入
        if (dayNumber > 2) {
            OriginData originData = new OriginData();
            originData.setAllPackage(allPackage);
            originData.setPackageNumber(originPackageNumber);
            return originData;
        } else {
            timeData = new TimeData(timeData.getYear(), timeData.getMonth(), timeData.getDay(), hourNumber, minuteNumber);
            OriginData originData = new OriginData(currentDateStr, allPackage, originPackageNumber, timeData, rateValue, sportValue, stepValue, highPressureValue, lowPressureValue);
            //根据步数计算卡路里和距离
            int height = VpSpGetUtil.getVpSpVariInstance(mContext).getPersonHeight();
            boolean isNew = VpSpGetUtil.getVpSpVariInstance(mContext).isSupportCalcStepNew();
            // Calories and distance are derived from steps and the stored height. calcType records
            // which step formula was used: 1 for the new formula, 0 for the old one.
            originData.setCalValue(SportUtil.getKcal1(stepValue, height, isNew));
            originData.setDisValue(SportUtil.getDistance3(stepValue, height));
            if (isNew) {
                originData.setCalcType(1);
            } else {//老算法
                originData.setCalcType(0);
            }
            return originData;
        }
    }

    /**
     * 解析运动模式的5分原始数据
     *
     * @param datas
     * @return
     */
    private OriginData handOriginalDataForSportModel(byte[] datas) {

        int[] data = VpBleByteUtil.byte2HexToIntArr(datas);
        String[] data2 = VpBleByteUtil.byte2HexToStrArr(datas);

        //读取的第几天及小时
        int currentDay = getDay(data[5]);
        int currentHour = getHour(data[5]);
        int speedValue = Integer.valueOf(data2[6] + data2[7], 16);//速度
        int distanceValue = Integer.valueOf(data2[8] + data2[9], 16);
        // Raw distance is in thousandths and speed in tenths. For example, 1234 becomes 1.234 and
        // 55 becomes 5.5 before rounding to 3 and 1 places.
        double distance = (double) distanceValue / 1000;
        distance = SportUtil.getPositionDouble(distance, 3);

        double speed = (double) speedValue / 10;
        speed = SportUtil.getPositionDouble(speed, 1);

        //心率
        int rateValue = data[14];
        //高压值
        int highPressureValue = data[15];
        //低压值
        int lowPressureValue = data[16];

        //总包数
        int allPackage = Integer.valueOf(data2[4] + data2[3], 16);
        //当前包数
        int originPackageNumber = Integer.valueOf(data2[2] + data2[1], 16);

        int stepValue = Integer.valueOf(data2[10] + data2[11], 16);
        int sportValue = Integer.valueOf(data2[12] + data2[13], 16);
        int sportActionTime = -1;

        int currentMinute = 0;
        int sportStep = -1;
        int sportMode = -1;
        //数据长度不足20时使用默认值
        if (datas.length >= 20) {
            sportStep = data[17];     //每分钟步数
            sportMode = data[18];     //运动模式
            currentMinute = data[19];
        }

        // Date is today shifted back by the decoded day count, so sport model is not limited to
        // three days.
        String currentDateStr = DateUtil.getoffetday(-currentDay);
        TimeData timeData = DateUtil.getDateBean(currentDateStr);

        timeData.setHour(currentHour);
        timeData.setMinute(currentMinute);
        currentDateStr = timeData.getDateForDb();

        OriginData originData = new OriginData(currentDateStr, allPackage, originPackageNumber, timeData,
                rateValue, sportValue, stepValue, highPressureValue, lowPressureValue, sportStep, sportMode,
                sportActionTime, distance, speed);
        // Type 2 marks sport-model records, whose values come from the device instead of the step
        // formulas.
        originData.setCalcType(2);


        return originData;
    }

    private void handlerHalfHourData(List<OriginData> originData, int currentDay) {
        // A day with no buffered records produces no half-hour callback; the day still advances.
        if (originData != null && !originData.isEmpty()) {
            //保存原始数据,保存计步,保存血压
            VPLogger.i("保存原始数据，保存计步，保存血压");
            HalfHourDataUtil halfHourDataUtil = new HalfHourDataUtil();
            List<HalfHourRateData> halfHourRate = halfHourDataUtil.getHalfHourRate(originData, currentDay);
            List<HalfHourSportData> halfHourSport = halfHourDataUtil.getHalfHourSport(originData, currentDay);

            List<HalfHourBpData> halfHourBp = halfHourDataUtil.getHalfHourBp(originData);
            int step = halfHourDataUtil.getAllStep(originData);
            OriginHalfHourData halfHourData = new OriginHalfHourData(halfHourRate, halfHourSport, halfHourBp, step);
            originDataListener.onOringinHalfHourDataChange(halfHourData);
        }
    }


}
