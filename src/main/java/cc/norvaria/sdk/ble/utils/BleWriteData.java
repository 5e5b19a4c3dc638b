package cc.norvaria.sdk.ble.utils;

/**
 * 一次写操作:write_type 1 写命令特征, 7 写名称特征, 5 写描述符(object)
 */
public class BleWriteData {
    public int write_type;
    public byte[] write_data;
    public Object object;
}
