package io.mega.megablelib.model;

/**
 * The connected ring: its advertised name and MAC, then what its info read gives.
 */
public class MegaBleDevice {

    private String name;
    private String mac;
    private String sn;
    private String hwVer;
    private String fwVer;
    private String blVer;
    private String otherInfo;
    private boolean running;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public void setBlVer(String blVer) {
        this.blVer = blVer;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Forgets what the info read gave; name and MAC stay.
     */
    public void clear() {
        sn = null;
        hwVer = null;
        fwVer = null;
        blVer = null;
        otherInfo = null;
        running = false;
    }

    @Override
    public String toString() {
        return "MegaBleDevice{name=" + name + ", mac=" + mac + ", sn=" + sn + ", hwVer=" + hwVer
                + ", fwVer=" + fwVer + ", blVer=" + blVer + ", otherInfo=" + otherInfo + ", running=" + running + "}";
    }
}
