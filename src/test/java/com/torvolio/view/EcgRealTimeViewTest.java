package com.torvolio.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Live ECG shown in the view: each frame draws the grid and the next samples of the queue, which
 * it takes off the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgRealTimeViewTest {

    @Test
    public void framesDrawAndConsumeTheQueuedSamples() throws Exception {
        EcgRealTimeView view = new EcgRealTimeView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 600, 300);
        List<Float> samples = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            samples.add(i % 50 == 0 ? 1.0f : 0f);
        }
        view.addEcgData(samples);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));

        EcgRealTimeView.doSomething3(view, canvas);
        EcgRealTimeView.doSomething3(view, canvas);

        Field queue = EcgRealTimeView.class.getDeclaredField("ecgDataQueue");
        queue.setAccessible(true);
        // 200 queued: a frame draws 200 / 25 = 8, then 192 / 25 = 7
        assertEquals(185, ((List<?>) queue.get(view)).size());
        assertEquals(-view.mm2pxY(10), EcgRealTimeView.doSomething6(view, 1.0f), 0.001);
    }
}
