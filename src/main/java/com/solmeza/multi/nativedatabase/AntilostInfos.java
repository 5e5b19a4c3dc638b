package com.solmeza.multi.nativedatabase;

// Entity mapped to table "ANTILOST_INFOS" (schema beside DaoMaster).
public class AntilostInfos {

    public long dId;
    public int mode;
    public int anti_disconnect_delay;
    public int anti_delay;

    public AntilostInfos() {
    }

    public AntilostInfos(long dId) {
        this.dId = dId;
    }

    public AntilostInfos(long dId, int mode, int anti_disconnect_delay, int anti_delay) {
        this.dId = dId;
        this.mode = mode;
        this.anti_disconnect_delay = anti_disconnect_delay;
        this.anti_delay = anti_delay;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAnti_disconnect_delay() {
        return anti_disconnect_delay;
    }

    public void setAnti_disconnect_delay(int anti_disconnect_delay) {
        this.anti_disconnect_delay = anti_disconnect_delay;
    }

    public int getAnti_delay() {
        return anti_delay;
    }

    public void setAnti_delay(int anti_delay) {
        this.anti_delay = anti_delay;
    }

}
