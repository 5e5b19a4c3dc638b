/*
 * Handles the init request's HTTP reply for MiaoVisitorApiImpl. It checks the outer stateCode,
 * parses the nested response JSON, caches the returned profile id and reports the outcome to the
 * optional OnMiaoInitCallback.
 */
package cn.jalvovio.visitor.function;

import cn.jalvovio.visitor.OnMiaoInitCallback;
import cn.jalvovio.visitor.function.request.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseHandler implements HttpCallback {

    final MiaoVisitorApiImpl visitor;
    final OnMiaoInitCallback callback;

    InitResponseHandler(MiaoVisitorApiImpl visitor, OnMiaoInitCallback callback) {
        this.visitor = visitor;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int reqCode, int flag, Object result, Object extra) {
        // These defaults stand until parsing succeeds, so a result that is not a JSONObject ends
        // as onError(0, "解析失败").
        int status = 0;
        long profileId = -1;
        String message = "解析失败";
        if (result != null && result instanceof JSONObject) {
            try {
                JSONObject object = (JSONObject) result;
                int stateCode = object.getInt("stateCode");
                // A non-200 outer code stops here with onError(stateCode, "服务异常"), and nothing is
                // cached.
                if (200 != stateCode) {
                    if (callback == null) {
                        return;
                    } else {
                        callback.onError(stateCode, "服务异常");
                    }
                    return;
                }
                // The response field holds JSON as a string, so it is parsed a second time.
                JSONObject response = new JSONObject(object.getString("response"));
                status = response.getInt("status");
                message = response.getString("message");
                if (200 == status) {
                    profileId = response.getLong("data");
                    // Stored under "profileid_" plus the cached appid, the same key getProfileId
                    // reads, so a later init with that appid skips the request.
                    MiaoVisitorCacheUtils.saveLong(visitor.context, MiaoVisitorCacheUtils.SP_KET_PROFILEID + "_" +
                            MiaoVisitorCacheUtils.readString(visitor.context, MiaoVisitorCacheUtils.SP_KET_APPID), profileId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            // Example: stateCode 200 with response status 403 leaves profileId at -1, so the
            // callback gets onError(403, message).
            if (profileId == -1) {
                callback.onError(status, message);
            } else {
                callback.onSuccess(status, profileId);
            }
        }
    }

    @Override
    public void onError(int errorType, int reqCode, int errorCode, String errorMsg, Object extra) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onProgress(int reqCode, int progress, int total, int flag) {

    }
}
