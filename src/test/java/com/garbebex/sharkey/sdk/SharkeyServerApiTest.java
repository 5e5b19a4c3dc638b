package com.garbebex.sharkey.sdk;

import static org.junit.Assert.assertEquals;

import com.garbebex.sharkey.sdk.api.ser.ISharkeySerApi;
import com.garbebex.sharkey.sdk.api.ser.SharkeySerApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SharkeyServer;

/**
 * The SDK's calls to its XML server, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharkeyServerApiTest {
    private SharkeyServer server;

    @Before
    public void setUp() throws Exception {
        server = new SharkeyServer(0);
        System.setProperty("host.sharkey.vendor.example", server.url());
        SharkeyFuncImpl.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void handShakeIsRefusedByTheLicenceServer() {
        Sharkey band = new Sharkey();
        band.setMac("00:11:22:33:44:55");
        band.setType(2);
        assertEquals(-3, SharkeyFuncImpl.getIns().conn().handShake(band));
        server.stop();
        assertEquals(-2, SharkeyFuncImpl.getIns().conn().handShake(band));
        assertEquals(0, SharkeyFuncImpl.getIns().conn().getConnStatus());
    }

    @Test
    public void bindUploadAndUnbind() {
        ISharkeySerApi ser = SharkeySerApiImpl.getInstance();
        assertEquals("0000", ser.checkDeviceValidity("SN0001", 2, "13800000000").getRes());
        assertEquals("0000", ser.bindDevice("SN0001", 2, "13800000000", "00:11:22:33:44:55", "W1").getRes());
        assertEquals(SharkeyServer.BOUND_ELSEWHERE, ser.bindDevice("SN0001", 2, "13900000000", "00:11:22:33:44:55", "W1").getRes());
        assertEquals(SharkeyServer.BOUND_ELSEWHERE, ser.checkDeviceValidity("SN0001", 2, "13900000000").getRes());
        assertEquals("0000", ser.deviceInfoUpload("SN0001", 2, "13800000000", 170, "012C").getRes());
        assertEquals("012C;1.70", server.deviceInfo("SN0001"));
        assertEquals("0000", ser.unbindDevice("SN0001", 2, "13800000000").getRes());
        assertEquals(SharkeyServer.NOT_BOUND, ser.unbindDevice("SN0001", 2, "13800000000").getRes());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownDeviceTypeIsRefusedBeforeAnyCall() {
        SharkeySerApiImpl.getInstance().bindDevice("SN0001", 7, "13800000000", "00:11:22:33:44:55", "W1");
    }
}
