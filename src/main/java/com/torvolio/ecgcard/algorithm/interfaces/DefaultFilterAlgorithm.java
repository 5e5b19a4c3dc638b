/*
 * Converts the caller's Float lists into the double arrays that FilterAlgorithmHelper's static
 * routines take, and fills in defaults for calibration values before a full analysis. The
 * synchronous fullanalyse converts the data, adjusts the parameters and calls the helper. The
 * listener overload runs that same method on a new thread and passes on a non-null result.
 * insparaHrvData and processEcgData only convert the data and forward every argument unchanged.
 */
package com.torvolio.ecgcard.algorithm.interfaces;

import com.torvolio.ecgcard.algorithm.bean.AlgorithmResult;
import com.torvolio.ecgcard.algorithm.bean.InsparaData;
import com.torvolio.ecgcard.algorithm.bean.RealECGData;
import com.torvolio.ecgcard.algorithm.callback.AlgorithmResultListener;
import com.torvolio.ecgcard.algorithm.utils.FilterAlgorithmHelper;

import java.util.ArrayList;
import java.util.List;

public final class DefaultFilterAlgorithm implements IFilterAlgorithm {

    @Override
    public final int dataModified(int[] corrupted, boolean[] bRC) {
        return FilterAlgorithmHelper.dataModified(corrupted, bRC);
    }

    @Override
    public final AlgorithmResult fullanalyse(final List<Float> ecgData, int dataTs, int sensitivity, int leadNum, double slope,
                                             double intercept, int bPaceOn, double voltage_Max, int fs_ecgPatch,
                                             double timeLeftEcg, double timeRightEcg) {
        // The loop reads from a snapshot of the caller's list. Clearing it at the end empties only
        // this copy, never ecgData.
        List<Float> copyData = new ArrayList<>(ecgData);
        double[] doubleData = new double[copyData.size()];
        for (int i = 0; i < doubleData.length; i++) {
            doubleData[i] = copyData.get(i);
        }
        // A non-positive slope or intercept is replaced by a fixed default, and a positive one is
        // multiplied by the same factor. For example, a slope of 2 becomes 77.33952, while 0 or -1
        // becomes 170.
        double newSlope = slope <= 0 ? 170 : slope * 38.66976;
        double newIntercept = intercept <= 0 ? 55 : intercept * 38.66976;
        // A positive voltage_Max passes through unscaled, and zero or a negative value is replaced
        // by 125.
        double newVolMax = voltage_Max <= 0 ? 125 : voltage_Max;
        AlgorithmResult result = FilterAlgorithmHelper.fullanalyse(doubleData, dataTs, sensitivity, leadNum, newSlope,
                newIntercept, bPaceOn, newVolMax, fs_ecgPatch, timeLeftEcg, timeRightEcg);
        copyData.clear();
        return result;
    }

    @Override
    public final void fullanalyse(final List<Float> ecgData, int dataTs, int sensitivity, int leadNum, double slope,
                                  double intercept, int bPaceOn, double voltage_Max, int fs_ecgPatch, double timeLeftEcg,
                                  double timeRightEcg, final AlgorithmResultListener listener) {
        // The task captures the arguments, and ecgData is only copied when the thread runs.
        // Changes the caller makes to the list before then are therefore seen by the analysis.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AlgorithmResult result = fullanalyse(ecgData, dataTs, sensitivity, leadNum, slope, intercept, bPaceOn, voltage_Max,
                        fs_ecgPatch, timeLeftEcg, timeRightEcg);
                // When the result is null, or no listener was given, the task ends silently with
                // no callback.
                if (result != null && listener != null) {
                    listener.receiveAlgorithmResult(result);
                }
            }
        };
        // Each call starts its own new thread. The listener is invoked on that thread, not on the
        // caller's thread.
        new Thread(task).start();
    }

    @Override
    public final InsparaData insparaHrvData(List<Float> ecgData, int dataTs, int sensitivity, long lastSmokeAnalyze,
                                            int leadNum, int bPaceOn) {
        // Unlike fullanalyse, this method reads the list directly without a copy and applies no
        // parameter defaults.
        double[] doubleData = new double[ecgData.size()];
        for (int i = 0; i < ecgData.size(); i++) {
            doubleData[i] = ecgData.get(i);
        }
        InsparaData result = FilterAlgorithmHelper.insparaHrvData(doubleData, dataTs, sensitivity, lastSmokeAnalyze,
                leadNum, bPaceOn);
        return result;
    }

    @Override
    public final RealECGData processEcgData(final List<Float> data, long chid, int sensitivity) {
        // The same Float-to-double conversion is done here. chid and sensitivity reach the helper
        // unchanged.
        double[] doubleData = new double[data.size()];
        for (int i = 0; i < data.size(); i++) {
            doubleData[i] = data.get(i);
        }
        RealECGData result = FilterAlgorithmHelper.processEcgData(doubleData, chid, sensitivity);
        return result;
    }

}
