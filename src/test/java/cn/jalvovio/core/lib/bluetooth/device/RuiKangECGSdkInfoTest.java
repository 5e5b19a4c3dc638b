package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.model.ECGBean;

import com.cynenix.micms.PlayedRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The Ruikang ECG recorder through the SDK's manager, as the app reaches it: initRuiKangEcgDevice gives the
 * handler the caller's view for the live wave, fetchBLEConnect connects and hands on the ECG reading.
 */
@RunWith(RobolectricTestRunner.class)
public class RuiKangECGSdkInfoTest {

    @Test
    public void drawsTheLiveWaveAndReportsTheReadingWithItsImage() throws Exception {
        PlayedRecorder recorder = new PlayedRecorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView view = new SurfaceView(activity);
        view.layout(0, 0, 720, 360);
        MiaoHealth health = PlayedDevice.health();
        health.initRuiKangEcgDevice(PlayedDevice.code(113), activity, view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(PlayedDevice.code(113), "RUIKANG_ECG", PlayedRecorder.MAC, PlayedDevice.user(), 3, activity, view, heard);
        recorder.accept();
        // the SDK asks the state; the recorder is not transmitting yet, so the SDK switches transmission on
        assertEquals(0x43, recorder.lastCommand()[1]);
        recorder.reply(0x00, 0, 0, 0, 0);
        assertEquals(0x42, recorder.lastCommand()[1]);
        recorder.reply(0x01);

        recorder.ecg(5, 102); // 75 bpm
        for (int i = 0; i < 50 && heard.beans.isEmpty(); i++) {
            Thread.sleep(100);
            PlayedDevice.idle(0);
        }
        ECGBean ecg = (ECGBean) heard.beans.get(0)[1];
        assertTrue(heard.states.toString(), heard.states.contains(1));
        assertTrue(ecg.toString(), Math.abs(ecg.getAvg_hr() - 75) <= 2);
        assertTrue(new File(ecg.getEcg_img_url()).length() > 0);
        assertEquals(3000, ecg.getEnd_time() - ecg.getBegin_time());
    }
}
