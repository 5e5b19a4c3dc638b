package com.zalsarel.android.api;

import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.android.api.net.dto.MeasurementRequest;
import com.zalsarel.lib.core.utils.Trace;

/**
 * Sends a locked weighing to the cloud, which analyses it (BMI, body fat, water, muscle, bone,
 * metabolism) for the guest's profile, and hands the result to the weighing's listener.
 */
class WeightHelper {

    static void prepareMeasurement(String scaleMac, String externalUserId, DTOGuestInfo guest,
            WeightStateListener listener) {
        Trace.d("prepare measurement on " + scaleMac + " for " + externalUserId + ", height " + guest.getHeight());
    }

    static void measurement(final MeasurementRequest request, final WeightStateListener listener) {
        RestApi.get().measurement(ClientTokenManager.getClientToken(), request,
                new RestApi.RequestCallback<DTOPersonalAnalyticsData>() {

                    @Override
                    public void onSuccess(Object tag, DTOPersonalAnalyticsData data) {
                        listener.onWeightCompleted(0, data);
                    }

                    @Override
                    public void onResponseError(int code, String error) {
                        // Without the cloud the weighing keeps its weight, unanalysed.
                        Trace.e("measurement failed: " + code + " " + error);
                        DTOPersonalAnalyticsData data = new DTOPersonalAnalyticsData();
                        data.setWeight(request.getWeight());
                        data.setScaleMode(request.getScaleMode());
                        data.setMeasureTime(System.currentTimeMillis());
                        listener.onWeightCompleted(code == 0 ? -1 : code, data);
                    }
                });
    }
}
