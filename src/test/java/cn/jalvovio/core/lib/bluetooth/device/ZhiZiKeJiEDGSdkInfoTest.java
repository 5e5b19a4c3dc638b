package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ECG card is found by its own scan (EcgCardManager); its connection and session go through
 * the SDK in MiaoHealthBleTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiZiKeJiEDGSdkInfoTest {

    @Test
    public void scanFindsTheCard() throws Exception {
        PlayedDevice.bluetooth();
        ZhiZiKeJiEDGSdkInfo info = new ZhiZiKeJiEDGSdkInfo(RuntimeEnvironment.getApplication());
        PlayedDevice card = new PlayedDevice(info, "ECG-CARD", "C1:C2:C3:C4:C5:C6");
        assertTrue(card.scan().containsKey("ECG-CARD:C1:C2:C3:C4:C5:C6"));
    }
}
