/*
 * Forwards each ECG analysis request to one pluggable IFilterAlgorithm, which is a
 * DefaultFilterAlgorithm from construction. Every public method gets that strategy through
 * getAlgorithm and returns its result unchanged, adding no processing of its own. setAlgorithm can
 * swap the strategy at any time, and later calls use the new one.
 */
package com.torvolio.ecgcard.algorithm;

import com.torvolio.ecgcard.algorithm.bean.AlgorithmResult;
import com.torvolio.ecgcard.algorithm.bean.InsparaData;
import com.torvolio.ecgcard.algorithm.bean.RealECGData;
import com.torvolio.ecgcard.algorithm.callback.AlgorithmResultListener;
import com.torvolio.ecgcard.algorithm.interfaces.DefaultFilterAlgorithm;
import com.torvolio.ecgcard.algorithm.interfaces.IFilterAlgorithm;

import java.util.List;

/**
 * 算法
 */
public class AlgorithmManager {
    /**
     * The strategy that receives every call. The constructor sets it and setAlgorithm only ever
     * assigns a non-null value, so it stays non-null through the methods shown.
     */
    private IFilterAlgorithm algorithm;

    public AlgorithmManager() {
        algorithm = new DefaultFilterAlgorithm();
    }

    public int dataModified(int[] corrupted, boolean[] bRC) {
        return getAlgorithm().dataModified(corrupted, bRC);
    }

    /**
     * ecgData 数据
     * leadNum 导联
     * bPaceOn (是否有起搏器测量)
     **/
    public AlgorithmResult fullanalyse(List<Float> ecgData, int dataTs, int sensitivity, int leadNum, double slope,
                                       double intercept, int bPaceOn, double voltage_Max, int fs_ecgPatch,
                                       double timeLeftEcg, double timeRightEcg) {
        // The synchronous form: it blocks until the strategy returns its AlgorithmResult.
        return getAlgorithm().fullanalyse(ecgData, dataTs, sensitivity, leadNum, slope, intercept, bPaceOn,
                voltage_Max, fs_ecgPatch, timeLeftEcg, timeRightEcg);
    }

    /**
     * ecgData 数据
     * leadNum 导联
     * bPaceOn (是否有起搏器测量)
     **/
    public void fullanalyse(List<Float> ecgData, int dataTs, int sensitivity, int leadNum, double slope,
                            double intercept, int bPaceOn, double voltage_Max, int fs_ecgPatch, double timeLeftEcg,
                            double timeRightEcg, AlgorithmResultListener listener) {
        // The asynchronous form returns at once. Any result arrives through the listener, and the
        // strategy decides which thread delivers it.
        getAlgorithm().fullanalyse(ecgData, dataTs, sensitivity, leadNum, slope, intercept, bPaceOn, voltage_Max,
                fs_ecgPatch, timeLeftEcg, timeRightEcg, listener);
    }


    /**
     * ecgData 数据
     * leadNum 导联
     * bPaceOn (是否有起搏器测量)
     **/
    public InsparaData insparaHrvData(List<Float> ecgData, int dataTs, int sensitivity, long lastSmokeAnalyze,
                                      int leadNum, int bPaceOn) {

        return getAlgorithm().insparaHrvData(ecgData, dataTs, sensitivity, lastSmokeAnalyze, leadNum, bPaceOn);
    }


    /**
     * data 数据
     */
    public RealECGData processEcgData(List<Float> data, long chid, int sensitivity) {

        return getAlgorithm().processEcgData(data, chid, sensitivity);
    }

    /**
     * A null argument is ignored rather than clearing the field, so the previous strategy stays in
     * use. The method returns this so it can be chained after construction.
     */
    public AlgorithmManager setAlgorithm(IFilterAlgorithm algorithm) {
        if (algorithm == null) {
            return this;
        }
        this.algorithm = algorithm;
        return this;
    }


    /**
     * Every delegating method goes through this guard, which throws IllegalArgumentException if no
     * strategy is present.
     */
    private IFilterAlgorithm getAlgorithm() {
        if (algorithm == null) {
            throw new IllegalArgumentException("you must have one algorithm");
        }
        return algorithm;
    }
}
