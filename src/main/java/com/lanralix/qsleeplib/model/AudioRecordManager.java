/*
 * Turns microphone loudness into sleep-stage judgements and, on stop, into durations, percentages,
 * a grade and a movement count sent through a SleepDataCallBack. startAudio resets the tallies,
 * registers the proximity and accelerometer listeners that the LanraLix switches allow, and starts
 * RecordTask. RecordTask reads PCM about every 200 ms, converts it to decibels, counts rises of 3
 * dB or more and posts judgeTask 10 s ahead. judgeTask stores each window's count in valueE and,
 * at nine windows, scores them and steps the wake, shallow or deep state in judgeResult. The
 * tallies are fields shared by the recording thread, the handler's thread and the sensor
 * callbacks.
 */
package com.lanralix.qsleeplib.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepDataCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Audio record manager.
 * 测试音频录制
 */
public class AudioRecordManager implements SensorEventListener {
    private final String TAG = AudioRecordManager.class.getSimpleName();
    private AudioRecord audioRecord;
    private int recBufSize;
    private int readsize;
    private RecordTask recordTask;
    private SensorManager mManager;
    /**
     * The M power manager.
     */
    private PowerManager mPowerManager;
    /**
     * The M wake lock.
     */
    private PowerManager.WakeLock mWakeLock;

    private SleepDataCallBack sleepDataCallBack;

    /**
     * Apart from asleepTime, which judgeResult sets, these are filled only by Stop's report
     * branch.
     */
    private int grade, sleepDuration, deep, shallow, wake, wakeScale, deepScale, shallowScale, asleepTime;

    /**
     * judgeTask appends one count per window and cuts the list from nine entries to four, so it
     * holds at most nine.
     */
    private List<Integer> valueE = new ArrayList<>();
    /**
     * temp holds the last absolute x or y value used to detect movement, last holds the previous
     * dB reading, and step holds the rise from it.
     */
    int temp, last, step;
    /**
     * judgeResult adds one to exactly one of these per judgement.
     */
    private int deepCount = 0, shallowCount = 0, wakeCount = 0;

    public AudioRecordManager(Context context, SleepDataCallBack sleepDataCallBack) {
        this.sleepDataCallBack = sleepDataCallBack;
        //获取传感器管理服务
        mManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //电源管理服务
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //WakeLock 电源锁
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        // The size, in bytes, comes from 16 kHz mono 16-bit input; RecordTask also uses it as the
        // length of its short buffer and of each read.
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELCONGIFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY,
                CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
    }

    //采样频率一般共分为22.05KHz、44.1KHz、48KHz三个等级，22.05KHz只能达到FM广播的声音品质，44.1KHz则是理论上的CD音质界限，48KHz则更加精确一些。
    private final int FREQUENCY = 16000;

    //单声道
    private final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;

    //量化的精度,每次录入到这里byte数组的是量化后的数据 PCM 脉冲编码调制
    private final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;

    //音源
    private final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    /**
     * The Is recording.
     */
    public boolean isRecording = false;

    /**
     * Start audio.
     */
    public void startAudio() {
        //开始录音
        isRecording = true;
        // Resetting first means a restart begins from zero tallies and an empty window list.
        clearData();
        if (recordTask != null && recordTask.getStatus() == AsyncTask.Status.RUNNING) {
            recordTask.cancel(true);
        }
        // The proximity listener drives the wake lock in onSensorChanged; it is on by default.
        if (LanraLix.SleepTool().getOpenScreenSensor()) {  //监听传感器开关，用于判断睡眠时长
            mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Off by default, in which case move stays 0 in the report.
        if (LanraLix.SleepTool().getOpenMoveSensor()) { //监听体动开关，用于判断深浅眠
            mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        recordTask = new RecordTask();
        recordTask.execute();
    }

    /**
     * Stop.
     */
    public void Stop() {
        //关闭录音标志
        Thread.interrupted();
        // Clearing the flag ends RecordTask's loop, and cancel(true) also interrupts its 200 ms
        // sleep.
        isRecording = false;
        audioRecord.stop();
        recordTask.cancel(true);
        // Removing the pending judgeTask stops any judgement from changing the tallies after they
        // are read below; windows since the last judgement are not counted.
        handler.removeCallbacks(judgeTask);

        if (mManager != null) {
            // With reference counting off, one release frees the lock however many times it was
            // acquired.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mManager.unregisterListener(this);
        }

        // For example, 4 wake, 30 shallow and 10 deep judgements give 90 + 44 × 50 = 2290.
        sleepDuration = 90 + (wakeCount + deepCount + shallowCount) * 50;

        //小于阀值
        if (sleepDuration < LanraLix.SleepTool().getBaseSecond()) {
            sleepDataCallBack.sleepTimeShort();
        } else {
            sleepDataCallBack.sleepDuration(sleepDuration);
            sleepDataCallBack.stopTime();
            sleepDataCallBack.asleepTime(asleepTime);

            // Each stage's share comes from the judgements of the measured sound: the wake
            // part holds the 90-second base and 50 seconds a wake judgement, deep 50 seconds a
            // deep judgement.
            wake = 90 + wakeCount * 50;
            wakeScale = calculateScale(wake, sleepDuration);

            sleepDataCallBack.wakeData(wake, wakeScale);
            deep = 50 * deepCount;
            deepScale = calculateScale(deep, sleepDuration);
            sleepDataCallBack.deepData(deep, deepScale);

            // Shallow takes the remainder so the three parts sum to sleepDuration. With 2290, wake
            // 290 (12%) and deep 500 (21%), shallow is 1500 and gets 67%.
            shallow = sleepDuration - wake - deep;
            shallowScale = 100 - wakeScale - deepScale;
            sleepDataCallBack.shallowData(shallow, shallowScale);
            grade = calculateQuality(sleepDuration, deep, shallow, wake);
            sleepDataCallBack.gradeData(grade);
            sleepDataCallBack.moveData(move);
            sleepDataCallBack.complete();
            clearData();
        }
    }


    /**
     * 计算睡眠质量：深睡占比接近25%最多得90分，清醒占比低于10%最多得10分，总时长过短时打七折
     */
    private int calculateQuality(float sleepDuration, float deep, float shallow, float wake) {
        float value1, value2;
        // Deep 500 of 2290 is 72.5 away from the 572.5 target; 72.5 / 2061 gives 0.035, so value1
        // is (1 − 0.035) × 90 ≈ 86.8.
        value1 = (float) ((1 - (Math.abs(deep - (0.25 * sleepDuration)) / (0.9 * sleepDuration))) * 90);
        if (wake < 0.1 * sleepDuration) {
            // Wake 100 of 2290 gives (229 − 100) / 229 × 10 ≈ 5.6; wake of 229 or more gives 0.
            value2 = (float) (((0.1 * sleepDuration) - wake) / (0.1 * sleepDuration) * 10.0);
        } else {
            value2 = 0.0f;
        }
        if (sleepDuration < 5) {
            return (int) ((value1 + value2) * 0.7f);
        } else {
            return (int) (value1 + value2);
        }
    }

    /**
     * Resets tallies, results, the window list and the body flag, but leaves sensors, the task and
     * the wake lock alone.
     */
    private void clearData() {
        sleepDuration = 0;
        wake = 0;
        deep = 0;
        shallow = 0;
        wakeScale = 0;
        deepScale = 0;
        shallowScale = 0;
        asleepTime = 0;
        grade = 0;
        deepCount = 0;
        shallowCount = 0;
        wakeCount = 0;
        snore = 0;
        move = 0;
        sleepstate = 0;
        valueE.clear();
        count = 0;
        isBody = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] value = event.values;
        if (value != null) {
            //检查传感器的类型
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (value[0] == 0.0) {
                    // A reading of 0 acquires the screen-off lock and any other reading releases
                    // it; the isHeld checks stop repeated readings from acquiring or releasing
                    // twice.
                    if (mWakeLock.isHeld()) {
                        //判断是否要锁屏
                        return;
                    }
                    mWakeLock.setReferenceCounted(false);
                    mWakeLock.acquire(); //锁屏
                } else {
                    if (!mWakeLock.isHeld()) {
                        //判断是否要解锁
                        return;
                    }
                    mWakeLock.setReferenceCounted(false);
                    mWakeLock.release(); //解锁
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Movement counts only after the sixth deep judgement and while isBody is set,
                // that is, from a deep judgement until the next judgeTask run clears it.
                if (asleepTime != 0 && isBody) {
                    // z is truncated to int first. For example, 9.8 becomes 9 and counts as
                    // movement, while −9.8 becomes −9 and falls through to the x and y comparison.
                    if ((int) value[2] != 10f && (int) value[2] != -9f) {
                        move += 1;
                    } else {
                        if (Math.abs((int) value[0]) != temp) {
                            move += 1;
                            temp = Math.abs((int) value[0]);
                        } else if (Math.abs((int) value[1]) != temp) {
                            move += 1;
                            temp = Math.abs((int) value[1]);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * count holds the 3 dB rises in the current window; RecordTask increments it and judgeTask
     * resets it.
     */
    int count = 0;
    boolean isBody = false;
    /**
     * Values are 0 for wake, 1 for shallow and 2 for deep.
     */
    int sleepstate = 0;
    int snore = 0;
    private int move = 0;

    //浅睡、深睡判定阀值
    float LIGHT_SLEEP_COUNT = 20.0f;
    float DEEP_SLEEP_COUNT = 2.0f;

    /**
     * From wake, any score under 20 moves to shallow, never straight to deep. Deep is reached only
     * from shallow with a score under 2. Leaving deep goes only to shallow and adds to snore.
     */
    private void judgeResult(float counts) {
        switch (sleepstate) {
            case 0:
                if (counts < DEEP_SLEEP_COUNT) {
                    sleepstate = 1;
                } else if (counts < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                } else {
                    sleepstate = 0;
                }
                break;
            case 1:
                if (counts < DEEP_SLEEP_COUNT) {
                    sleepstate = 2;
                } else if (counts < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                } else {
                    sleepstate = 0;
                }
                break;
            case 2:
                if (counts < DEEP_SLEEP_COUNT) {
                    sleepstate = 2;
                } else if (counts < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                    snore += 1;
                } else {
                    sleepstate = 1;
                    snore += 1;
                }
                break;
        }
        switch (sleepstate) {
            case 0:
                wakeCount += 1;
                break;
            case 1:
                shallowCount += 1;
                break;
            case 2:
                deepCount += 1;
                isBody = true;
                if (deepCount == 6) {
                    // asleepTime counts judgements, not seconds; for example, 3 wake, 5 shallow
                    // and the sixth deep give 14.
                    asleepTime = wakeCount + shallowCount + deepCount;
                }
                break;
        }
    }

    /**
     * Handler() binds to the constructing thread's Looper, so that thread needs one and judgeTask
     * runs on it.
     */
    private Handler handler = new Handler();

    /**
     * −10 marks that no baseline has been computed yet.
     */
    private float baseline = -10;
    private Runnable judgeTask = new Runnable() {
        public void run() {
            try {
                valueE.add(count);
                count = 0;
                // Every reading posts another copy of this task, so dropping all pending copies
                // here makes it run about once per 10 s while readings continue.
                handler.removeCallbacks(judgeTask);
                isBody = false;
                if (valueE.size() == 9) {
                    if (baseline == -10) {
                        // For example, windows [1,1,2,2,3,0,0,1,1] give a baseline of 0.04 + 0.04
                        // + 0.4 + 0.4 = 0.88.
                        baseline = 0.04f * valueE.get(0) + 0.04f * valueE.get(1) + 0.2f * valueE.get(2) + 0.2f * valueE.get(3);
                    }
                    float counts = 0.04f * valueE.get(5) + 0.04f * valueE.get(6) + 0.2f
                            * valueE.get(7) + 0.2f * valueE.get(8);
                    // With the same windows, counts is 0.4, so the score is 0.88 + 2 × 3 + 0.4 =
                    // 7.28, which is under 20.
                    float temps = baseline + 2.0f * valueE.get(4) + counts;
                    judgeResult(temps);
                    // The five oldest windows go; the last four stay as the next score's start.
                    valueE.subList(0, 5).clear();
                    // The weighted sum of the four kept windows is reused as the next baseline, so
                    // they are not weighted again.
                    baseline = counts;
                }
            } catch (Exception e) {
                // Any failure drops this window's judgement.
                e.printStackTrace();
            }
        }
    };


    /**
     * 计算百分比
     *
     * @param bi  百分比相对子
     * @param sum 百分比相对母
     * @return int
     */
    private int calculateScale(int bi, int sum) {
        // The result is truncated; 290 of 2290 gives 12.
        float temp1 = (float) bi / sum;
        return (int) (temp1 * 100);
    }

    /**
     * The type Record task.
     */
    class RecordTask extends AsyncTask<Object, Object, Object> {

        int db;

        @Override
        protected Object doInBackground(Object... objects) {
            short[] mBuffer = new short[recBufSize];
            //开始录音
            audioRecord.startRecording();
            while (isRecording) {
                //分贝值
                double sum = 0;
                if (isCancelled()) {
                    return null;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //readsize是实际读取的数据长度，一般而言会小于bufferSize
                readsize = audioRecord.read(mBuffer, 0, recBufSize);

                for (int i = 0; i < readsize; i++) {
                    sum += mBuffer[i] * mBuffer[i];
                }
                // A silent or failed read is skipped: no dB change is counted and judgeTask is not
                // posted.
                if (sum != 0) {
                    double value = sum / readsize;
                    // The dB value is 10·log10 of the mean square; samples all at 1000 give 60.
                    db = (int) (10 * Math.log10(value));
                    step = db - last;
                    if (step >= 3) {
                        count += 1;
                    }
                    last = db;
                    // Each reading pushes another copy 10 s ahead; judgeTask clears the extras
                    // when it runs.
                    handler.postDelayed(judgeTask, 10000);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

    }
}
