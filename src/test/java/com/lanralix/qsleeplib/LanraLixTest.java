package com.lanralix.qsleeplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.service.SleepService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sleep monitoring on the phone: the microphone is played by Robolectric's AudioRecord shadow,
 * and the night's stages come from the judgements of its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class LanraLixTest {
    private final List<String> results = new ArrayList<>();
    private final AtomicInteger reads = new AtomicInteger();

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private final SleepResultCallBack callBack = new SleepResultCallBack() {
        @Override
        public void startSleepTime(long startTime, boolean isSleep) {
            results.add("start");
        }

        @Override
        public void stopSleepTime(long endTime) {
            results.add("stop");
        }

        @Override
        public void startSleepDuration(int asleepTime, boolean isSleep) {
        }

        @Override
        public void sleepDuration(int sleepTime, boolean isSleep) {
            results.add("duration " + sleepTime);
        }

        @Override
        public void deepSleep(int deepDuration, int deepScale, boolean isSleep) {
            results.add("deep " + deepDuration + " " + deepScale + "% " + isSleep);
        }

        @Override
        public void lightSleep(int lightDuration, int lightScale, boolean isSleep) {
            results.add("light " + lightDuration + " " + lightScale + "% " + isSleep);
        }

        @Override
        public void wakeDream(int wakeDuration, int wakeScale, boolean isSleep) {
            results.add("wake " + wakeDuration + " " + wakeScale + "% " + isSleep);
        }

        @Override
        public void bodyMovement(int times, boolean isSleep) {
        }

        @Override
        public void sleepGrade(int sleepGrade) {
        }

        @Override
        public void recordSound(File pcmFile, File wavFile) {
        }

        @Override
        public void onComplete() {
            results.add("complete");
        }

        @Override
        public void noNoticeWarn() {
            results.add("no notice");
        }

        @Override
        public void sleepTimeWarn() {
            results.add("too short");
        }
    };

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * One window of the sound judgement: the microphone is read (a read is handled once the next
     * one starts), then 10 s pass without a rise.
     */
    private void quietWindow() throws Exception {
        int before = reads.get();
        for (int i = 0; i < 200 && reads.get() < before + 2; i++) {
            Thread.sleep(10);
        }
        idle(10000);
    }

    @Test
    public void aQuietNightIsLightThenDeepSleep() throws Exception {
        // a steady low hum: no rise of 3 dB, so every window counts no sound event
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 300 : -300);
                }
                reads.incrementAndGet();
                return sizeInShorts;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        SleepService service = Robolectric.setupService(SleepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
        LanraLix.SleepTool().bind(app, callBack);
        LanraLix.SleepTool().setBaseSecond(30);
        idle(0);
        LanraLix.SleepTool().startSleep(null);
        idle(0);
        assertEquals("start", results.get(0));
        // the service runs in the foreground, its notification in a channel
        assertEquals("qsleep", shadowOf(service).getLastForegroundNotification().getChannelId());
        // 9 windows make the first judgement (light), each 5 more one more (deep)
        for (int i = 0; i < 19; i++) {
            quietWindow();
        }
        LanraLix.SleepTool().stopSleep();
        idle(0);
        // 3 judgements of 50 s on a 90 s base: wake 90 s, deep 2 x 50 s, light the rest
        assertTrue(results.toString(), results.contains("duration 240"));
        assertTrue(results.toString(), results.contains("wake 90 37% false"));
        assertTrue(results.toString(), results.contains("deep 100 41% false"));
        assertTrue(results.toString(), results.contains("light 50 22% true"));
        assertEquals("complete", results.get(results.size() - 1));
    }
}
