package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ECG card is found by its own scan (EcgCardManager); its connection and session go through
 * the SDK in MiaoHealthBleTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiZiKeJiEDGSdkInfoTest {

    @Test
    public void scanFindsTheCard() throws Exception {
        PlayedDevice card = new PlayedDevice("ECG-CARD", "C1:C2:C3:C4:C5:C6");
        assertEquals(List.of(Map.of("name", "ECG-CARD", "mac", "C1:C2:C3:C4:C5:C6")), card.foundBy(PlayedDevice.health(), 112));
    }
}
