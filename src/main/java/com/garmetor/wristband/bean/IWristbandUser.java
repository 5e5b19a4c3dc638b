package com.garmetor.wristband.bean;

import java.util.Date;

/**
 * The user that bind and login send to the band.
 */
public interface IWristbandUser {
    String wristbandUserId();

    boolean wristbandSex();

    Date wristbandBirthday();

    int wristbandHeight();

    int wristbandWeight();

    boolean wristbandWearLeft();

    int wristbandSystolicPressure();

    int wristbandDiastolicPressure();
}
