package com.garbebex.sharkey.sdk;

import static org.junit.Assert.assertEquals;

import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.pedo.bean.SportsRes;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDetailBean;
import com.garbebex.sharkey.utils.DateUtils2;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/**
 * Distance and calories of steps; sleep periods in the band's 5-minute samples.
 */
public class SharkeyAnalysisTest {

    @Test
    public void stepsGiveDistanceAndCalories() {
        PedoData split = new PedoData();
        split.setWalkNumData(1000);
        split.setRunNumData(1000);
        SportsRes res = SharkeyFuncImpl.getIns().pedo().getSportsRes(split, 170, 60);
        assertEquals(0.7F, res.getDistanceWalk(), 0.001F);
        assertEquals(1.1F, res.getDistanceRun(), 0.001F);
        assertEquals(32 + 51, res.getkCal());
        PedoData all = new PedoData();
        all.setType(2);
        all.setAllNumData(2000);
        res = SharkeyFuncImpl.getIns().pedo().getSportsRes(all, 170, 60);
        assertEquals(1.6F, res.getDistance(), 0.001F);
        assertEquals(74, res.getkCal());
    }

    @Test
    public void sleepIsFoundBetweenQuietStartAndMovement() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 1, 22, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        byte[] samples = new byte[6 + 96 + 3];
        Arrays.fill(samples, 0, 6, (byte) 100);
        for (int i = 6; i < 102; i++) {
            samples[i] = (byte) (i % 2 == 0 ? 0 : 3);
        }
        Arrays.fill(samples, 102, 105, (byte) 200);
        SleepDataBean bean = new SleepDataBean();
        bean.setStartMinutes(DateUtils2.toMinutes(start.getTime()));
        bean.setRawData(samples);
        bean.setType(1);
        bean = SharkeyFuncImpl.getIns().sleep().analysisSleepData(bean);
        assertEquals(0, bean.getRes());
        assertEquals(240, bean.getSleep_time_deep());
        assertEquals(240, bean.getSleep_time_light());
        SleepDetailBean night = bean.getDetailList().get(0);
        start.add(Calendar.MINUTE, 30);
        assertEquals(start.getTime(), night.getSleepStartMinutes());
        start.add(Calendar.MINUTE, 96 * 5);
        assertEquals(start.getTime(), night.getSleepEndMinutes());
    }

    @Test(expected = IllegalArgumentException.class)
    public void sleepWithoutStartIsRefused() {
        SleepDataBean bean = new SleepDataBean();
        bean.setRawData(new byte[] { 1 });
        SharkeyFuncImpl.getIns().sleep().analysisSleepData(bean);
    }
}
