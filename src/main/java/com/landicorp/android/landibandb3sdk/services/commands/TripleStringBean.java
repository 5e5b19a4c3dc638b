/*
 * Holds three strings, first, second and third, each with a plain getter and setter, and all null
 * at first. Being Serializable, an instance can be stored in a Bundle with putSerializable.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import java.io.Serializable;

public class TripleStringBean implements Serializable {

    private String first;
    private String second;
    private String third;

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

}
