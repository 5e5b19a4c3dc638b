package cn.jalvovio.core.lib.utils;

import static org.junit.Assert.assertEquals;

import cn.jalvovio.core.lib.model.DeviceBeanImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {

    @Test
    public void deviceCodeOfACatalogueDeviceGivesItsConnectType() {
        DeviceBeanImpl device = new DeviceBeanImpl();
        device.setConnect_type(113);
        assertEquals("4d69616f4865616c74685f313133", device.getDevcieId());
        assertEquals(113, DeviceType.getDeviceConnectType(device.getDevcieId()));
        assertEquals(90, DeviceType.getDeviceConnectType("MiaoHealth_90"));
    }

    @Test
    public void codesOfOtherFormsGiveMinusOne() {
        assertEquals(-1, DeviceType.getDeviceConnectType(null));
        assertEquals(-1, DeviceType.getDeviceConnectType("4d69616f"));
        assertEquals(-1, DeviceType.getDeviceConnectType("zz"));
        assertEquals(-1, DeviceType.getDeviceConnectType("MiaoHealth_x"));
    }
}
