package com.zalsarel.android.api.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.ClientInfo;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.android.api.net.dto.MeasurementRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The scale cloud's REST calls. Each sends JSON through GsonRequest and hands the parsed answer, or
 * the parsed error, to its callback on the main thread. Calls after the client token carry it in
 * the Authorization header.
 */
public class RestApi {

    public interface RequestCallback<T> {
        void onSuccess(Object tag, T result);

        void onResponseError(int code, String error);
    }

    private static RestApi sInstance;

    private final RequestQueue mQueue;
    private final Gson mGson = new Gson();

    private RestApi() {
        mQueue = new RequestQueue(new DiskBasedCache(new File(MoSDK.getContext().getCacheDir(), "mo_volley")),
                new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    public static synchronized RestApi get() {
        if (sInstance == null) {
            sInstance = new RestApi();
        }
        return sInstance;
    }

    private static String url(String path) {
        return System.getProperty("host.mo.vendor.example", "https://mo.vendor.example") + "/api" + path;
    }

    private <T> void send(int method, String path, String token, Object body, Class<T> clazz,
            RequestCallback<T> callback) {
        GsonRequest<T> request = new GsonRequest<T>(method, url(path), body == null ? null : mGson.toJson(body), clazz);
        if (token != null) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        request.setRequestCallback(callback);
        mQueue.add(request);
    }

    public void authenticateClient(String clientId, String clientSecret, RequestCallback<ClientInfo> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("clientId", clientId);
        body.put("clientSecret", clientSecret);
        send(Request.Method.POST, "/clients/token", null, body, ClientInfo.class, callback);
    }

    public void updateConfigurations(String token, DTODeviceConfig config, RequestCallback<Long> callback) {
        send(Request.Method.PUT, "/devices/" + config.getScaleMacAddress() + "/configurations", token, config,
                Long.class, callback);
    }

    public void retrieveConfigurations(String token, String mac, RequestCallback<DTODeviceConfig> callback) {
        send(Request.Method.GET, "/devices/" + mac + "/configurations", token, null, DTODeviceConfig.class, callback);
    }

    public void retrieveDeviceByMacAddress(String token, String mac, RequestCallback<DTODevice> callback) {
        send(Request.Method.GET, "/devices/" + mac, token, null, DTODevice.class, callback);
    }

    public void updateScaleBattery(String token, String mac, float battery, RequestCallback<BaseObject> callback) {
        Map<String, Float> body = new HashMap<String, Float>();
        body.put("battery", battery);
        send(Request.Method.PUT, "/devices/" + mac + "/battery", token, body, BaseObject.class, callback);
    }

    public void measurement(String token, MeasurementRequest request, RequestCallback<DTOPersonalAnalyticsData> callback) {
        send(Request.Method.POST, "/measurements", token, request, DTOPersonalAnalyticsData.class, callback);
    }
}
