package cc.norvaria.sdk.ble.utils;

/**
 * 衣服(核心板)信息:蓝牙名、SN、蓝牙、软件和硬件版本
 */
public class DeviceInfo {
    public String bleName;
    public String sn;
    public String bleVn;
    public String swVn;
    public String hwVn;

    @Override
    public String toString() {
        return "DeviceInfo[bleName=" + bleName + ", sn=" + sn + ", bleVn=" + bleVn + ", swVn=" + swVn + ", hwVn=" + hwVn + "]";
    }
}
