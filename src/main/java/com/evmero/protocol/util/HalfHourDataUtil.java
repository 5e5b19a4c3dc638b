package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.HalfHourBpData;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.HalfHourSportData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.TimeData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把一天的5分钟原始数据合成半小时数据：心率、血压取非零值的平均，步数、运动量、距离、卡路里累加
 */
public class HalfHourDataUtil {

    public List<HalfHourRateData> getHalfHourRate(List<OriginData> originDatas, int day) {
        List<HalfHourRateData> result = new ArrayList<>();
        for (List<OriginData> half : groupByHalfHour(originDatas).values()) {
            int sum = 0;
            int count = 0;
            for (OriginData data : half) {
                if (data.getRateValue() > 0) {
                    sum += data.getRateValue();
                    count++;
                }
            }
            if (count > 0) {
                OriginData first = half.get(0);
                result.add(new HalfHourRateData(first.getDate(), halfHourTime(first), sum / count));
            }
        }
        return result;
    }

    public List<HalfHourSportData> getHalfHourSport(List<OriginData> originDatas, int day) {
        List<HalfHourSportData> result = new ArrayList<>();
        for (List<OriginData> half : groupByHalfHour(originDatas).values()) {
            int step = 0;
            int sport = 0;
            double dis = 0;
            double cal = 0;
            for (OriginData data : half) {
                step += data.getStepValue();
                sport += data.getSportValue();
                dis += data.getDisValue();
                cal += data.getCalValue();
            }
            OriginData first = half.get(0);
            result.add(new HalfHourSportData(first.getDate(), halfHourTime(first), step, sport,
                    SportUtil.getPositionDouble(dis, 3), SportUtil.getPositionDouble(cal, 1)));
        }
        return result;
    }

    public List<HalfHourBpData> getHalfHourBp(List<OriginData> originDatas) {
        List<HalfHourBpData> result = new ArrayList<>();
        for (List<OriginData> half : groupByHalfHour(originDatas).values()) {
            int high = 0;
            int low = 0;
            int count = 0;
            for (OriginData data : half) {
                if (data.getHighValue() > 0 && data.getLowValue() > 0) {
                    high += data.getHighValue();
                    low += data.getLowValue();
                    count++;
                }
            }
            if (count > 0) {
                OriginData first = half.get(0);
                result.add(new HalfHourBpData(first.getDate(), halfHourTime(first), high / count, low / count));
            }
        }
        return result;
    }

    public int getAllStep(List<OriginData> originDatas) {
        int step = 0;
        for (OriginData data : originDatas) {
            step += data.getStepValue();
        }
        return step;
    }

    /**
     * 按 日期+半小时 分组，保持原顺序
     */
    private Map<String, List<OriginData>> groupByHalfHour(List<OriginData> originDatas) {
        Map<String, List<OriginData>> groups = new LinkedHashMap<>();
        for (OriginData data : originDatas) {
            String key = halfHourTime(data).getDateAndClockForDb();
            List<OriginData> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(data);
        }
        return groups;
    }

    private TimeData halfHourTime(OriginData data) {
        TimeData time = data.getmTime();
        return new TimeData(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute() / 30 * 30);
    }
}
