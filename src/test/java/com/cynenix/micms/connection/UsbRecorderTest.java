package com.cynenix.micms.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynenix.micms.PlayedRecorder;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.IFileImportListener;
import com.cynenix.micms.utils.MathUtil;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the recorder on the USB-serial cable: 0xF4 frames, command, 4-byte length (low byte first), data, byte sum. */
@RunWith(RobolectricTestRunner.class)
public class UsbRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] frame(int command, byte[] data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) 0xF4;
        frame[1] = (byte) command;
        System.arraycopy(MathUtil.int2bytes(data.length), 0, frame, 2, 4);
        System.arraycopy(data, 0, frame, 6, data.length);
        frame[frame.length - 1] = DataProgress.getCheckSum(frame);
        return frame;
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * seed + 7);
        return data;
    }

    private static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 1000 && list.isEmpty(); i++) {
            Thread.sleep(5);
            PlayedRecorder.idle(0);
        }
    }

    @After
    public void unplug() {
        D2xxManager.attach(null);
    }

    @Test
    public void exportsTheRecordersFiles() throws Exception {
        final byte[] inf = bytes(150, 3), ecg = bytes(700, 5);
        D2xxManager.attach(new D2xxManager.Peer() {
            byte[] file;
            int sent;

            @Override
            public void onWrite(FT_Device device, byte[] data) {
                if (data[1] == 0x13) { // start a file: its length
                    file = data[6] == 0 ? inf : ecg;
                    sent = 0;
                    device.deliver(frame(0x31, MathUtil.int2bytes(file.length)));
                } else if (data[1] == 0x14) { // next data, 256 bytes at most
                    int n = Math.min(256, file.length - sent);
                    device.deliver(frame(0x20, Arrays.copyOfRange(file, sent, sent + n)));
                    sent += n;
                } else if (data[1] == 0x16) { // end of file
                    device.deliver(frame(0x30, new byte[]{1}));
                }
            }
        });
        File dir = new File(app.getFilesDir(), "export");
        final List<String> results = new ArrayList<>();
        SerialPortConnection.getInstance(app).setFilePath(dir.getPath()).setPreFileName("rec").setImportListener(new IFileImportListener() {
            @Override
            public void result(boolean isSuccess, String errorMsg) {
                results.add(isSuccess + errorMsg);
            }

            @Override
            public void progress(int progress, int total) {
            }
        }).start();
        waitFor(results);
        assertEquals("[true]", results.toString());
        assertArrayEquals(inf, Files.readAllBytes(new File(dir, "rec.inf").toPath()));
        assertArrayEquals(ecg, Files.readAllBytes(new File(dir, "rec.ecg").toPath()));
    }

    @Test
    public void upgradesTheFirmwareResendingARefusedFrame() throws Exception {
        final byte[] firmware = bytes(2500, 11);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final List<String> ended = new ArrayList<>();
        D2xxManager.attach(new D2xxManager.Peer() {
            int frames;

            @Override
            public void onWrite(FT_Device device, byte[] data) {
                if (data[1] == 0x11) {
                    boolean refuse = ++frames == 2; // the second frame arrives damaged once
                    if (!refuse) received.write(data, 6, data.length - 7);
                    device.deliver(frame(0x30, new byte[]{(byte) (refuse ? 0 : 1)}));
                } else if (data[1] == 0x12) {
                    ended.add("end");
                }
            }
        });
        File file = new File(app.getFilesDir(), "firmware.bin");
        Files.write(file.toPath(), firmware);
        final COMConnection com = COMConnection.getInstance();
        com.init(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4003) com.upgrading();
                else if (msg.what == 4002) com.reUpgradeLastFrame();
                else if (msg.what == 5002) com.write((byte[]) msg.obj);
            }
        }).connect();
        com.startCOMListener();
        com.startUpgrade(file);
        waitFor(ended);
        com.disConnect();
        assertArrayEquals(firmware, received.toByteArray());
    }
}
