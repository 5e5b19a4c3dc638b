package com.garbebex.sharkey.sdk.api.comm.bean;

public class CityCodeRes extends CmdRes {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
