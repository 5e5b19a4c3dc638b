package com.garmetor.wristband.protocol;

/**
 * An observer of CommandSender. It sees every event before the ConnectorCallback, and returning
 * true keeps the event from the observers after it and from the callback.
 */
public interface ProtocolListener {
    /**
     * The link to the band is ready.
     */
    boolean onConnected();

    boolean onDisconnect(boolean calledByAuth, boolean checkData);

    boolean onFailed(int errorCode);

    /**
     * One key packet of a packet received from the band.
     */
    boolean onPacket(PacketHeader header, DataPacket2 dataPacket);

    /**
     * One key packet of a packet sent to the band, and whether the band acknowledged it.
     */
    boolean onPacketSent(boolean success, PacketHeader header, DataPacket2 dataPacket);
}
