package com.torvolio.temp.connector.bean;

/**
 * One temperature sample, in degrees Celsius.
 */
public class TempDataBean {

    public float temp;

    public TempDataBean(float temp) {
        this.temp = temp;
    }
}
