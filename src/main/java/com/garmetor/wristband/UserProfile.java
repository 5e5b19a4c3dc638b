/*
 * Holds user profile values in public mutable fields and hands each back through the matching
 * IWristbandUser getter unchanged.
 */
package com.garmetor.wristband;

import com.garmetor.wristband.bean.IWristbandUser;

import java.util.Date;

/**
 * 用来设置的用户资料参数
 *
 */
class UserProfile implements IWristbandUser {

    /**
     * Fields have no validation; callers set them directly before passing the profile on.
     */
    public String userId;
    public boolean sex;
    public Date birthday;
    public int height;
    public int weight;
    public int systolicPressure;
    public int diastolicPressure;
    public boolean wearLeft;

    @Override
    public Date wristbandBirthday() {
        // Returns the same Date instance, so a caller changing it changes this profile.
        return birthday;
    }

    @Override
    public int wristbandDiastolicPressure() {
        return diastolicPressure;
    }

    @Override
    public int wristbandHeight() {
        return height;
    }

    @Override
    public boolean wristbandSex() {
        return sex;
    }

    @Override
    public int wristbandSystolicPressure() {
        return systolicPressure;
    }

    @Override
    public String wristbandUserId() {
        return userId;
    }

    @Override
    public boolean wristbandWearLeft() {
        return wearLeft;
    }

    @Override
    public int wristbandWeight() {
        return weight;
    }
}
