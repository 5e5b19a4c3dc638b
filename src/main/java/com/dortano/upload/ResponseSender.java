/*
 * Sends glucose readings and authorization requests to a remote service as JSON over asynchronous
 * HTTP POST. Both requests carry the same headers and a signature made by SignUtil.hmacSha256Sign
 * with ApiConfig.secretKey over SignUtil.sortAndJoin of a timestamp, a random string derived from
 * it and identifying fields. authenticate() sends device and phone identity and passes the reply
 * to AuthCallback. upload() also needs the token pair from DataManager.getTokens(): entry 0 goes
 * into the header and the signature, and entry 1 encrypts the readings. onAuthFailed only
 * delegates to authenticate.
 */
package com.dortano.upload;

import com.lidroid.sn.HttpUtils;
import com.lidroid.sn.http.RequestParams;
import com.lidroid.sn.http.client.HttpRequest;
import com.dortano.config.ApiConfig;
import com.dortano.config.DeviceInfo2;
import com.dortano.domain.BloodSugarData;
import com.dortano.handler.SN_MainHandler;
import com.dortano.protocols.ProtocolVersion;
import com.dortano.utils.CipherUtil;
import com.dortano.utils.LogUtil;
import com.dortano.utils.SignUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSender {

    /**
     * 未授权时收到了血糖仪的帧: 向服务器获取授权码
     *
     * @param requestCode 等待授权回复的 AirSync 请求序号, 没有则为 null
     */
    public static void onAuthFailed(Integer requestCode) {
        authenticate(requestCode);
    }

    /**
     * 获取授权码
     *
     * @param requestCode
     */
    public static void authenticate(final Integer requestCode) {
        // 创建http请求工具
        HttpUtils httpUtils = new HttpUtils();
        // 创建http请求体
        RequestParams params = new RequestParams();
        long currentTimeMillis = System.currentTimeMillis();
        // The 16-character random string is derived from the same timestamp that is sent, so both
        // go into the body and the signature together.
        String str10randNumAndLetter = SignUtil.randomAlphaNumeric(currentTimeMillis, 16);
        // 添加请求头
        params.addHeader("Content-Type", "text/json");
        params.addHeader("X-Zc-Major-Domain", "examplevendor");
        params.addHeader("X-Zc-Access-Mode", "1");
        // 获取设备信息
        String deviceId = DeviceInfo2.getInstance().getAddress().replace(":", "");
        // 获取签名
        String str2sign = SignUtil.sortAndJoin(currentTimeMillis + "", str10randNumAndLetter, deviceId, "1", ApiConfig.accessKey, SN_MainHandler.IMEI);
        // 请求体数据（json格式）
        JSONObject plain = new JSONObject();
        try {
            plain.put("timeStamp", currentTimeMillis + "");
            plain.put("randomNumber", str10randNumAndLetter);
            plain.put("deviceId", deviceId);
            plain.put("deviceType", "1");
            plain.put("accessKey", ApiConfig.accessKey);
            plain.put("phoneId", SN_MainHandler.IMEI);
            plain.put("signature", SignUtil.hmacSha256Sign(ApiConfig.secretKey, str2sign));
            String plainJson = plain.toString();
            params.setBodyEntity(new StringEntity(plainJson, "UTF-8"));
            LogUtil.log("AuthenticateUtils", plainJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 异步发送到服务器
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiConfig.getAuthUrl(), params, new AuthCallback(requestCode));
    }

    /**
     * 记录数据
     *
     * @param bloodSugarDataLst
     */
    public static <T> void upload(final ArrayList<T> bloodSugarDataLst) {
        // For this protocol version nothing is built or sent.
        if (ApiConfig.protocolVersion == ProtocolVersion.TRUE_METRIX_AIR) {
            // 不支持此设备
            return;
        }
        // 创建http请求工具
        HttpUtils httpUtils = new HttpUtils();
        // 创建http请求体
        RequestParams params = new RequestParams();
        long currentTimeMillis = System.currentTimeMillis();
        String randomNumber = SignUtil.randomAlphaNumeric(currentTimeMillis, 16);
        // 添加请求头
        params.addHeader("Content-Type", "text/json");
        params.addHeader("X-Zc-Major-Domain", "examplevendor");
        params.addHeader("X-Zc-Access-Mode", "1");

        // 请求体数据（json格式）
        JSONObject mainData = null;
        try {
            mainData = new JSONObject();
            // 构造消息头部
            JSONObject headJson = new JSONObject();
            headJson.put("timeStamp", currentTimeMillis + "");
            headJson.put("randomNumber", randomNumber);
            headJson.put("accessKey", ApiConfig.accessKey);
            headJson.put("phoneId", SN_MainHandler.IMEI);
            // 获取授权码
            String accessToken = DataManager.getTokens()[0];
            headJson.put("accessToken", accessToken);
            // 获取签名
            String str2sign = SignUtil.sortAndJoin(currentTimeMillis + "", randomNumber, accessToken, ApiConfig.accessKey, SN_MainHandler.IMEI);
            headJson.put("signature", SignUtil.hmacSha256Sign(ApiConfig.secretKey, str2sign));
            mainData.put("head", headJson); // 数据头部
            mainData.put("reservedCode", "00"); // 预留项
            // msgData is the encrypted string, not a nested object; if buildMsgData returns null,
            // JSONObject.put removes the key.
            mainData.put("msgData", buildMsgData(bloodSugarDataLst));
            String entityJson = mainData.toString();
            params.setBodyEntity(new StringEntity(entityJson, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 异步上传到服务器
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiConfig.getUploadUrl(), params, new UploadCallback(bloodSugarDataLst));
    }

    /**
     * 构造msgData消息
     *
     * @param bloodSugarDataLst
     * @return
     */
    private static <T> String buildMsgData(ArrayList<T> bloodSugarDataLst) {
        // The first element's type picks the branch for the whole list, BloodSugarData or else
        // GlucoseRecord. An empty list throws IndexOutOfBoundsException at get(0), which upload
        // catches and prints.
        JSONObject msgData = null;
        try {
            msgData = new JSONObject();
            // The count is sent as a string.
            msgData.put("glucoseDataCount", bloodSugarDataLst.size() + "");

            // msgData->glucoseDatas消息
            JSONArray jsonArrayGlucoseDatas = new JSONArray();
            if (bloodSugarDataLst.get(0) instanceof BloodSugarData) {
                for (int i = 0; i < bloodSugarDataLst.size(); i++) {
                    JSONObject glucoseDatas = new JSONObject();
                    BloodSugarData bloodSugarData = (BloodSugarData) bloodSugarDataLst.get(i);

                    // 设备ID
                    glucoseDatas.put("deviceId", DeviceInfo2.getInstance().getAddress().replace(":", ""));
                    // 数据单位
                    glucoseDatas.put("unit", "1");
                    // 血糖值
                    float res = bloodSugarData.getBloodSugarValue();
                    // The pattern always prints two decimals and drops a zero integer part: 5.6
                    // becomes 5.60, and 0.5 becomes .50.
                    DecimalFormat decimalFormat = new DecimalFormat(".00");
                    glucoseDatas.put("result", decimalFormat.format(res));
                    // 设备类型
                    glucoseDatas.put("deviceType", "1");
                    // 是否是空腹
                    glucoseDatas.put("foodStatus", "1");
                    // 监测时间
                    glucoseDatas.put("testTime", bloodSugarData.getCreatTime().getTime() / 1000 + "");
                    // 是否是历史数据
                    glucoseDatas.put("isHistoricalData", bloodSugarData.getIsHistory());

                    // Indexes are filled in list order, so the array matches the input order.
                    jsonArrayGlucoseDatas.put(i, glucoseDatas);
                }
            } else {
                for (int i = 0; i < bloodSugarDataLst.size(); i++) {
                    // Every element that is not BloodSugarData is cast to GlucoseRecord; here the
                    // device address comes from each record, not from DeviceInfo2.
                    GlucoseRecord glucoseRecord = (GlucoseRecord) bloodSugarDataLst.get(i);
                    JSONObject glucoseDatas = new JSONObject();
                    // 设备ID
                    glucoseDatas.put("deviceId", glucoseRecord.getDeviceAddress().replace(":", ""));
                    // 数据单位
                    glucoseDatas.put("unit", "1");
                    // 血糖值
                    DecimalFormat decimalFormat = new DecimalFormat(".00");
                    glucoseDatas.put("result", decimalFormat.format(Double.valueOf(glucoseRecord.getValue())));
                    // 设备类型
                    glucoseDatas.put("deviceType", "1");
                    // 是否是空腹
                    glucoseDatas.put("foodStatus", "1");
                    // 监测时间
                    glucoseDatas.put("testTime", glucoseRecord.getTestTime().getTime() / 1000 + "");
                    // 是否是历史数据
                    glucoseDatas.put("isHistoricalData", glucoseRecord.getIsHistory());

                    jsonArrayGlucoseDatas.put(i, glucoseDatas);
                }
            }

            // 保存msgData->glucoseDatas消息
            msgData.put("glucoseDatas", jsonArrayGlucoseDatas);
            String msgDataJson = msgData.toString();
            // Encrypts with the token pair's second entry; an encryption or JSON error is printed
            // and null is returned.
            String secretKey = DataManager.getTokens()[1];
            String msgDataJsonEncrypted = null;
            try {
                msgDataJsonEncrypted = CipherUtil.encrypt(msgDataJson, secretKey);
                return msgDataJsonEncrypted;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
