package com.dortano.upload;

import com.dortano.command.ProtobufSender;
import com.dortano.handler.MessageDispatcher;
import com.dortano.utils.LogUtil;
import com.lidroid.sn.http.RequestCallBack;

import org.json.JSONObject;

/**
 * 授权请求的结果: 服务器发回 accessToken 和 secretKey 才算授权; 否则报错误 0x10 (认证失败), handler 随即断开血糖仪.
 * requestCode 是等待授权回复的 AirSync 请求序号.
 */
public class AuthCallback extends RequestCallBack {
    private final Integer requestCode;

    public AuthCallback(Integer requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(int statusCode, String result) {
        try {
            JSONObject reply = new JSONObject(result);
            String accessToken = reply.optString("accessToken", null);
            String secretKey = reply.optString("secretKey", null);
            if (accessToken != null && secretKey != null) {
                DataManager.setTokens(accessToken, secretKey);
                if (requestCode != null) {
                    ProtobufSender.sendAuthResponse(requestCode);
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        onFailure(null, result);
    }

    @Override
    public void onFailure(Exception error, String msg) {
        LogUtil.log("AuthenticateUtils", "auth failed: " + msg);
        MessageDispatcher.sendInt(8205, 0x10);
    }
}
