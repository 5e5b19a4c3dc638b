package com.landicorp.android.landibandb3sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The band SDK's jobs through LDBandControllerProxy, with the band played over GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class LDBandControllerProxyTest {
    private Application context;
    private FakeB3Band band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        band = new FakeB3Band(context);
    }

    @Test
    public void connectsAndReadsBatteryDeviceInfoAndSetsClock() throws Exception {
        band.tags.put(0xDF01, new byte[]{85});
        LDBandControllerProxy proxy = band.connect(context);

        assertTrue(proxy.isDeviceConnect());
        assertEquals(85, proxy.getBattery());
        LDDeviceInfo info = proxy.getDeviceInfo();
        assertEquals("B3SN0001", info.getSn());
        assertEquals("2.1.0", info.getFirmwareVersion());
        assertTrue(info.getDeviceCapability().isSupportBlueTooth());
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.MARCH, 5, 9, 30, 15);
        proxy.setSysTime(date.getTime());
        assertEquals("20260305093015", band.clock);
    }
}
