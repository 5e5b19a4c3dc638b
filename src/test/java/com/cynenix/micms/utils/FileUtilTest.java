package com.cynenix.micms.utils;

import static org.junit.Assert.assertEquals;

import com.cynenix.micms.PlayedRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void replaysASavedEcgFileWithItsHeartRate() throws Exception {
        PlayedRecorder recorder = new PlayedRecorder();
        File file = File.createTempFile("ecg", ".ecg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 16 * 10; i++) out.write(recorder.ecgGroup(102)); // 10 s at 75 bpm
        }
        List<Short> samples = FileUtil.readECGData(file.getPath());
        assertEquals(1280, samples.size());
        assertEquals(2048 + 600, (int) samples.get(101));
        final List<Integer> rates = new ArrayList<>();
        FileUtil.readECGData(file.getPath(), (wave, unused, leadOff, heartRate) -> rates.add(heartRate), true);
        assertEquals(1280, rates.size());
        assertEquals(75, (int) rates.get(1279));
    }
}
