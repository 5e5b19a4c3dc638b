// Stand-in for the vendor's native signal filter (no served package): separates a raw bed-sensor signal into a breath wave and a heart wave.
package com.medica.xiangshui.jni;

/**
 * A plain filter in place of the native one. Each raw sample gives four values: the breath wave
 * (the signal smoothed over BREATH_WINDOW samples, less its baseline), the heart wave (the signal
 * less its BREATH_WINDOW smoothing), the baseline (smoothed over BASELINE_WINDOW samples) and the
 * raw sample. The averages run on across calls between filterInit and filterEnd.
 */
public class AlgorithmUtils {
    private static final int BREATH_WINDOW = 10;
    private static final int BASELINE_WINDOW = 100;
    private static float breathAverage;
    private static float baseline;
    private static boolean started;

    public static synchronized void filterInit() {
        started = false;
    }

    public static synchronized void filterEnd() {
        started = false;
    }

    public static synchronized float[] filterParse(int[] raw, int type) {
        float[] out = new float[raw.length * 4];
        for (int i = 0; i < raw.length; i++) {
            if (!started) {
                breathAverage = raw[i];
                baseline = raw[i];
                started = true;
            }
            breathAverage += (raw[i] - breathAverage) / BREATH_WINDOW;
            baseline += (raw[i] - baseline) / BASELINE_WINDOW;
            out[i * 4] = breathAverage - baseline;
            out[i * 4 + 1] = raw[i] - breathAverage;
            out[i * 4 + 2] = baseline;
            out[i * 4 + 3] = raw[i];
        }
        return out;
    }
}
