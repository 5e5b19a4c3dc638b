package com.zalsarel.android.api;

import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB;

/**
 * A weighing started by MoSDK.startWeight: live weights, the idle scale, and the analysed result.
 */
public interface WeightStateListener {

    /**
     * @param result 0 when the cloud analysed the weighing, else its error code (data then holds
     *               the weight alone)
     */
    void onWeightCompleted(int result, DTOPersonalAnalyticsData data);

    void onIdle(BleScannerJB.ScaleMode mode);

    void onWeighting(double weight);
}
