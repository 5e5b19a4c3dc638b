/*
 * Describes one scanned Bluetooth scale by MAC, name, model, state, signal strength and
 * advertising record, and lets it travel between components as a Parcelable. The model is resolved
 * lazily: loadModel reads a key cached in a file named from the encrypted MAC, passes it with the
 * device name to ScaleModel.findModel, and stores the returned model name, measure method and
 * internal model. saveModel writes that internal model back to the same file. Equality and hashing
 * use only the MAC.
 */
package com.torvavio.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvavio.ble.utils.EncryptUtils;
import com.torvavio.ble.utils.StorageUtils;

public class QNBleDevice implements Parcelable {
    public static final int DEVICE_STATE_ON = 1;
    public static final int DEVICE_STATE_OFF = 0;
    String mac;
    String deviceName;
    String model = "";
    int deviceState;
    int modelType;
    int rssi;
    byte[] record;
    BluetoothDevice bluetoothDevice;


    /**
     * Null means loadModel has not resolved the model yet; afterwards it holds the internal model
     * that saveModel writes to disk.
     */
    String cacheKey;

    public QNBleDevice(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected QNBleDevice(Parcel in) {
        mac = in.readString();
        deviceName = in.readString();
        model = in.readString();
        deviceState = in.readInt();
        modelType = in.readInt();
        rssi = in.readInt();
        record = in.createByteArray();
        cacheKey = in.readString();
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    /**
     * d must be non-null, because the MAC is taken from its address.
     */
    public QNBleDevice(String name,BluetoothDevice d){
        mac = d.getAddress();
        deviceName = name;
        bluetoothDevice = d;
    }

    public QNBleDevice(BluetoothDevice d) {
        // getName can return null, leaving deviceName null for ScaleModel.findModel.
        this(d.getName(), d);
    }

    private String buildModelPath(Context ctx) {
        String saveHome = StorageUtils.getSaveHome(ctx);
        // The file sits under a "model/" folder of the storage home and is named by the encrypted
        // MAC, so each scale has its own cache file.
        String path = saveHome + "model/" + EncryptUtils.encrypt(mac);
        return path;
    }

    String readCachedKey(Context ctx) {
        String path = buildModelPath(ctx);
        return StorageUtils.readFile(path);
    }

    boolean isModelTwo() {
        return  this.modelType == 2;
    }

    void loadModel(Context ctx){
        // This early return makes loadModel run once per object. A cacheKey restored from a Parcel
        // also skips the file read, so the parcelled model and modelType are kept.
        if (cacheKey != null) {
            return ;
        }
        cacheKey = readCachedKey(ctx);
        ScaleModel m = ScaleModel.findModel(deviceName, cacheKey);
        model = m.modelName;
        modelType = m.measureMethod;
        // Replaces the raw file contents with the internal model that findModel chose; if that is
        // null, the next call reads the file again.
        cacheKey = m.internalModel;
    }

    void saveModel(Context ctx){
        // With no resolved key there is nothing to persist, and no file is written.
        if (cacheKey  == null) {
            return;
        }

        String path = buildModelPath(ctx);
        StorageUtils.writeFile(cacheKey, path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj){
        if (obj == null || ! (obj instanceof  QNBleDevice)) {
            return false;
        }
        QNBleDevice d = (QNBleDevice) obj;
        // Only the MAC is compared, matching hashCode, so two scans of the same scale are equal
        // even if their rssi or record differ.
        return d.mac.equals(mac);
    }

    @Override
    public int hashCode() {
        // A null MAC hashes to 0.
        return mac == null ? 0 : mac.hashCode();
    }

    public static final Creator<QNBleDevice> CREATOR = new Creator<QNBleDevice>() {
        @Override
        public QNBleDevice createFromParcel(Parcel in) {
            return new QNBleDevice(in);
        }

        @Override
        public QNBleDevice[] newArray(int size) {
            return new QNBleDevice[size];
        }
    };

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public byte[] getRecord() {
        return record;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(deviceName);
        dest.writeString(model);
        dest.writeInt(deviceState);
        dest.writeInt(modelType);
        dest.writeInt(rssi);
        dest.writeByteArray(record);
        dest.writeString(cacheKey);
        dest.writeParcelable(bluetoothDevice,flags);
    }
}
