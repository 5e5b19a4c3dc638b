package com.zalsarel.android.api;

import com.zalsarel.lib.core.response.BaseAppResponseV2;

/**
 * The progress and result of a wifi or display configuration sent to a scale.
 */
public interface BLEConnectionConfigListener {

    void onSucceed(BaseAppResponseV2.ResponseCommandType type);

    void onFailure(int code, BaseAppResponseV2.ResponseCommandType type, String message);

    void onProgress(BaseAppResponseV2.ResponseCommandType type);
}
