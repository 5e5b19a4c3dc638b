/*
 * Validates a sleep record and runs it through SleepIndexAnalyzer. The analyzer first finds sleep
 * periods in the raw samples, then fills the same bean with their details and totals. The service
 * is a lazily created singleton guarded by double-checked locking.
 */
package com.garbebex.sharkey.sdk.api.sleep;

import com.garbebex.sharkey.utils.DateUtils2;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeySleepApiImpl implements ISharkeySleepApi {
    private static final Logger LOGGER = LoggerFactory.getLogger(SharkeySleepApiImpl.class.getSimpleName());
    private static ISharkeySleepApi inst;
    private static final Object LOCK = new Object();

    private SharkeySleepApiImpl() {
    }

    public static ISharkeySleepApi getInstance() {
        if (inst == null) {
            synchronized(LOCK) {
                if (inst == null) {
                    inst = new SharkeySleepApiImpl();
                }
            }
        }

        return inst;
    }

    /**
     * Checks startMinutes first, then that rawData is non-empty, then that type is 0 or 1. res is
     * set to 0 only after both analysis steps finish. An exception in them is logged, and the bean
     * comes back with res as it arrived and possibly partly filled.
     */
    @Override
    public SleepDataBean analysisSleepData(SleepDataBean sleepDataBean) {
        if (sleepDataBean.getStartMinutes() == null) {
            throw new IllegalArgumentException("startMinutes is null!");
        } else if (sleepDataBean.getRawData() != null && sleepDataBean.getRawData().length != 0) {
            if (1 != sleepDataBean.getType() && sleepDataBean.getType() != 0) {
                throw new IllegalArgumentException("type = " + sleepDataBean.getType() + "Type error! ");
            } else {
                try {
                    SleepIndexAnalyzer.fillSleepDetails(sleepDataBean, SleepIndexAnalyzer.detectSleepIndexes(DateUtils2.minutesOfDay(sleepDataBean.getStartMinutes()), sleepDataBean.getRawData(), sleepDataBean.getType()));
                    sleepDataBean.setRes(0);
                } catch (Exception e) {
                    LOGGER.error("analysisSleepData error!", e);
                }

                return sleepDataBean;
            }
        } else {
            throw new IllegalArgumentException("RawData is null!");
        }
    }
}
