package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.entity.DisplayConfig;

import java.nio.ByteBuffer;

/**
 * Sends the display its configuration. Payload: weather pattern, weight unit (0 KG, 1 LB),
 * temperature unit (0 C, 1 F), time format (12/24), time zone in minutes (2 bytes), city id (4
 * bytes), background (0 W, 1 B), power saving start and end ({minutes, hours} each), sync, outdoor
 * and indoor frequencies, DST offset, DST from and to (4 bytes each), server index.
 */
public class DisplayConfigResponse extends BaseAppResponseV2 {

    private DisplayConfig mConfig;

    public DisplayConfigResponse(DisplayConfig config) {
        mConfig = config;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        DisplayConfig c = mConfig;
        ByteBuffer buffer = ByteBuffer.allocate(28);
        buffer.put(Byte.parseByte(c.getWeatherPttern()));
        buffer.put((byte) (DisplayConfig.CONFIG_OPTION_WEIGHT_UNIT[1].equals(c.getWeightUnit()) ? 1 : 0));
        buffer.put((byte) (DisplayConfig.CONFIG_OPTION_TEMPRETURE_UNIT[1].equals(c.getTempUnit()) ? 1 : 0));
        buffer.put(Byte.parseByte(c.getTimeFormat()));
        buffer.putShort(Short.parseShort(c.getTimeZone()));
        buffer.putInt(Integer.parseInt(c.getCityId()));
        buffer.put((byte) (DisplayConfig.CONFIG_OPTION_BACKGROUND_THEME[1].equals(c.getBackgroundColor()) ? 1 : 0));
        buffer.put(c.getPowerStart());
        buffer.put(c.getPowerEnd());
        buffer.put((byte) c.getTimeSyncFreq());
        buffer.put((byte) c.getOutdoorFreq());
        buffer.put((byte) c.getIndoorFreq());
        buffer.put(c.getDstOffset());
        buffer.putInt(c.getDstFrom());
        buffer.putInt(c.getDstTo());
        buffer.put(c.getServerIndex());
        return buffer.array();
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x80, (byte) 0x00 };
    }
}
