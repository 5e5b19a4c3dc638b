package cc.norvaria.sdk.ble.parse;

/**
 * 读命令回应的数据长度: 57 电量, 60 核心板模式, 64 硬件版本, 66 软件版本
 */
public class BleCmdConfig {
    public static byte getPayloadLengthByCommand(short command) {
        switch (command) {
            case 57:
            case 60:
                return 1;
            case 64:
            case 66:
                return 2;
            default:
                return 0;
        }
    }
}
