/*
 * Drives UDP device discovery alongside a DeviceConnector. init fetches both singletons and opens
 * the socket, initWifiInfo hands the network details to the connector, and
 * setConnectingStatusListener starts the broadcast and receive threads with a listener that turns
 * each reply into a device id through DeviceIdHolder. interrupt closes the socket and stops the
 * connector, so a later executeConnection rebuilds everything. Calls made before init log and do
 * nothing, except executeConnection, which throws.
 */
package com.galtenex.oem.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenex.net.connect.DeviceConnector;
import com.galtenex.net.wifi.WifiInfoProvider;
import com.galtenex.net.udp.ResponseListener;
import com.galtenex.net.udp.UdpClient;
import com.galtenex.oem.listener.GalteNexDeviceConnectingStatusListener;

import java.net.DatagramPacket;

public final class GalteNexDeviceConnectionTask {

    private UdpClient             udpClient;
    private DeviceConnector       connector;
    private boolean               querySent;
    private Context               context;
    private String                wifiPassword;
    private GalteNexDeviceConnectingStatusListener statusListener;
    /**
     * 初始设备连接信息:
     * 1、UDP客户端的生成；
     * 2、全局 device connector对象生成并初始化；
     */
    public void init(){
        connector = DeviceConnector.getInstance();
        udpClient = UdpClient.getInstance();
        udpClient.openSocket();
    }

    /**
     * 初始wifi配置信息:
     * 自动获取设备连接有关的 ssid/macAddress等
     */
    public void initWifiInfo(String wifiPassword,Context context) {
        this.context = context;
        this.wifiPassword = wifiPassword;
        WifiInfoProvider wifiInfoProvider = new WifiInfoProvider(context);
        initWifiInfo(wifiInfoProvider.getSsid(), wifiInfoProvider.getMacAddress(), wifiPassword,context);
    }

    /**
     * 配置wifi信息
     */
    public void initWifiInfo(String ssid, String macAddress, String wifiPwd,Context context) {
        if (connector!=null){
            connector.setWifiInfo(ssid, macAddress, wifiPwd, false, context);
        }else {
            Log.e("GalteNexConnecting","the GalteNexDeviceConnectionTask have not been init()!!!!");
        }
    }

    /**
     * 设置设备连接状态的监听
     */
    public void setConnectingStatusListener(GalteNexDeviceConnectingStatusListener statusListener) {
        this.statusListener = statusListener;
        if (statusListener == null){
            Log.e("GalteNexConnecting","the GalteNexDeviceConnectingStatusListener is Null!!");
            return;
        }
        if (udpClient == null){
            Log.e("GalteNexConnecting","the GalteNexDeviceConnectionTask have not been init()!!!!");
            return;
        }
        final DeviceIdHolder deviceIdentifier = DeviceIdHolder.getInstance();
        final ResponseListener listener = new ResponseListener() {

            @Override
            public void onResponse(DatagramPacket responsePacket) {
                // This runs on the UdpClient receive thread, and substring(1) drops the slash that
                // InetAddress.toString puts before the literal when no host name is known.
                Log.e("GalteNexConnecting",String.format("connecting response:%s", responsePacket.getAddress().toString().substring(1)));
                int responsePacketSize = responsePacket.getLength();
                Log.e("GalteNexConnecting",String.format("connecting   size:%d",responsePacketSize));
                // The next receive only starts after this call returns, so the shared buffer still
                // holds this datagram when the id is extracted.
                deviceIdentifier.setData(responsePacket.getData(),responsePacketSize);
                String deviceId = deviceIdentifier.getDeviceId();
                Log.d("GalteNexConnecting",String.format("connecting deviceId:%s",deviceId));
                if(!TextUtils.isEmpty(deviceId)) {
                    statusListener.onReceiveSuccess(deviceId);
                }
            }

            @Override
            public void onError(Exception e) {
                // Send and receive failures both land here, including the failed receive caused
                // when interrupt closes the socket.
                statusListener.onFailure();
            }
        };

        udpClient.broadcastQuery(listener);
        // Datagrams longer than 100 bytes are cut to fit this buffer.
        final byte[] dataReceived = new byte[100];
        udpClient.startReceiving(dataReceived,listener);
    }

    /**
     * 发起设备连接
     */
    public void executeConnection(){
        if(connector == null) {
            throw new NullPointerException("the GalteNexDeviceConnectionTask must be init first!");
        }
        if(context == null){
            Log.e("GalteNexConnecting","Context is Null!Please check it");
        }else if(TextUtils.isEmpty(wifiPassword)){
            Log.e("GalteNexConnecting","WifiPassword is Null!Please check it");
        }else if(connector.isStopped()){
            init();
            initWifiInfo(wifiPassword, context);
            setConnectingStatusListener(statusListener);
            sendConnectRequest();
            return;
        }
        sendConnectRequest();
    }

    /**
     * 中断正在进行的设备连接请求，如果连接中断成功，允许再次发起设备连接。
     */
    public void interrupt(){
        if (udpClient!=null&&connector!=null){
            if(!connector.isStopped()){
                udpClient.close();
                connector.stop();
                querySent = false;
            }
        }else {
            Log.e("GalteNexConnecting","the GalteNexDeviceConnectionTask have not been init()!!!!");
        }
    }

    private void sendConnectRequest(){
        // querySent makes repeated calls start the connector once, and interrupt clears it.
        if (!querySent) {
            connector.start(2);
            querySent = true;
        }
    }
}
