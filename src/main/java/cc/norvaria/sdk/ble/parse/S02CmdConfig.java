package cc.norvaria.sdk.ble.parse;

/**
 * S02 测试读命令回应的数据长度: 20 蓝牙名, 33/34 状态, 80-83 传感器测试值
 */
public class S02CmdConfig {
    public static byte getPayloadLengthByCommand(short command) {
        switch (command) {
            case 20:
                return 16;
            case 33:
            case 34:
                return 1;
            case 80:
            case 81:
            case 82:
            case 83:
                return 4;
            default:
                return BleCmdConfig.getPayloadLengthByCommand(command);
        }
    }
}
