package com.solmeza.multi.util;

/**
 * Kinds of SDK log message; ProtocolUtils.showMessage writes each kind to its own LogUtil file.
 */
public enum MessageType {
    TYPE_COMMON,
    TYPE_JSON,
    TYPE_SYS_EVT,
    TYPE_C_LIBRARY_REQUEST,
    TYPE_DEVICE_INFO,
    TYPE_BIND_INFO,
    TYPE_BLETHOOTH_RECEIVE_SEND_LOG,
    TYPE_BLUETHOOTH_CONNECT,
    TYPE_SYNC_HEALTH,
    TYPE_BP,
    TYPE_SWITCH_DATA,
    TYPE_CUSTOM_FUNCATION
}
