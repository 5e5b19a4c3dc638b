package com.garbebex.sharkey.sdk.api.comm.bean;

/**
 * One day's steps: allNumData for type 2 bands, walk and run apart for type 1.
 */
public class PedoData {
    private int type;
    private int allNumData;
    private int walkNumData;
    private int runNumData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAllNumData() {
        return allNumData;
    }

    public void setAllNumData(int allNumData) {
        this.allNumData = allNumData;
    }

    public int getWalkNumData() {
        return walkNumData;
    }

    public void setWalkNumData(int walkNumData) {
        this.walkNumData = walkNumData;
    }

    public int getRunNumData() {
        return runNumData;
    }

    public void setRunNumData(int runNumData) {
        this.runNumData = runNumData;
    }
}
