package cn.jalvovio.core.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Wi-Fi provisioning: the Wi-Fi module is played on this machine, where the broadcasts go. It
 * joins the network only with the right password and then answers the id query.
 */
@RunWith(RobolectricTestRunner.class)
public class GalteNexUtilTest {
    private DatagramSocket module;

    @After
    public void tearDown() {
        System.clearProperty("host.255.255.255.255");
        if (module != null) {
            module.close();
        }
    }

    /**
     * The module listens on port 988 of a loopback address of its own, so that other runs of this
     * test on the machine do not meet it; the broadcasts are pointed there.
     */
    private void playModule(final String ssid, final String password) throws Exception {
        java.util.Random random = new java.util.Random();
        String address = "127.0." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250));
        module = new DatagramSocket(988, InetAddress.getByName(address));
        System.setProperty("host.255.255.255.255", address);
        new Thread(() -> {
            boolean joined = false;
            byte[] buffer = new byte[256];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    module.receive(packet);
                    String command = new String(packet.getData(), 0, packet.getLength());
                    if (command.startsWith("hlkAT at+wifi=")) {
                        String[] wifi = command.substring(14, command.length() - 1).split(",");
                        joined = wifi[0].equals(ssid) && wifi[2].equals(password);
                    } else if (command.equals("hlkAT at+mac=?\r") && joined) {
                        byte[] id = {(byte) 0xAA, 0, 6, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC};
                        module.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        }).start();
    }

    @Test
    public void theWifiListThenProvisioningAnswersWithTheDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        ScanResult home = new ScanResult();
        home.SSID = "home";
        home.BSSID = "aa:bb:cc:dd:ee:ff";
        shadowOf(manager).setScanResults(Collections.singletonList(home));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(manager).setConnectionInfo(wifi);
        playModule("home", "secret");

        // from the SDK's manager, as the app reaches it: the last scan, then provisioning on the chosen network
        MiaoHealth health = MiaoApplication.getMiaoHealthManager();
        HashMap<String, String> network = health.getWifiList().get(0);
        assertEquals("home", network.get("apSSid"));
        final BlockingQueue<String> ids = new LinkedBlockingQueue<>();
        health.scanDevice_no(network.get("apBSSid"), "secret", "SN-1", new ScanDeviceNoListener() {
            @Override
            public void onScanResult(String deviceNo) {
                ids.add(deviceNo);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        String id = ids.poll(10, TimeUnit.SECONDS);
        assertEquals("123456789abc", id);
        // then provisioning stops
        for (int i = 0; i < 50 && !com.galtenex.net.connect.DeviceConnector.getInstance().isStopped(); i++) {
            Thread.sleep(20);
        }
        assertTrue(com.galtenex.net.connect.DeviceConnector.getInstance().isStopped());
    }
}
