package com.melrenia.zhbraceletsdk.bean;

/**
 * 用户信息
 */
public class UserInfo {
    private int userHeight;
    private int userWeight;
    private int age;
    private int sex;

    public UserInfo(int userHeight, int userWeight, int age, int sex) {
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        this.age = age;
        this.sex = sex;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }
}
