package com.dortano.exception;

/**
 * 清单中没有声明 SN_BluetoothLeService 或它的 AccessKey/SecretKey
 */
public class ConfigException extends RuntimeException {
    public ConfigException() {
        super("SN_BluetoothLeService with meta-data AccessKey and SecretKey must be declared in the manifest");
    }
}
