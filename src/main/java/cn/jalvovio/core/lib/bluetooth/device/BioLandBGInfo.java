package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * 血糖：BioLandBPInfo 的血糖分支（设备名 Bioland-BGM，同一服务与指令）。
 */
public class BioLandBGInfo extends BioLandBPInfo {

    public BioLandBGInfo(Context context, MMBluetooth blis) {
        super(context, blis);
    }

    public BioLandBGInfo(Context context) {
        this(context, null);
    }

    @Override
    public void initDeviceInfo() {
        deviceType = BGM;
        deviceName = BG_NAME;
    }
}
