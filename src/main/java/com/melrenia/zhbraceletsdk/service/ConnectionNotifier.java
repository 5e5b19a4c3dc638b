package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;

import java.util.ArrayList;

/**
 * 把连接状态告诉各个 ConnectorListener
 */
class ConnectionNotifier {
    static void notifyConnected(ArrayList<ConnectorListener> listeners) {
        for (ConnectorListener listener : new ArrayList<>(listeners)) {
            listener.onConnect();
        }
    }

    static void notifyDisconnected(ArrayList<ConnectorListener> listeners) {
        for (ConnectorListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnect();
        }
    }

    static void notifyVerifyFailed(ArrayList<ConnectorListener> listeners) {
        for (ConnectorListener listener : new ArrayList<>(listeners)) {
            listener.onConnectFailed();
        }
    }
}
