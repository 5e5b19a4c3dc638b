package com.cyrevo.sdk;

/**
 * 身体数据:体重(kg)、骨量(kg)、内脏脂肪、水分(%)、肌肉(%)、基础代谢(kcal)
 */
public class BodyInfo {
    public float weight;
    public float bone;
    public float inFat;
    public float water;
    public float muscle;
    public float bmr;

    /**
     * 清空数据
     */
    public void emtpy() {
        weight = 0;
        bone = 0;
        inFat = 0;
        water = 0;
        muscle = 0;
        bmr = 0;
    }

    @Override
    public String toString() {
        return String.format("BodyInfo[weight=%s,bone=%s,inFat=%s,water=%s,muscle=%s,bmr=%s]",
                weight, bone, inFat, water, muscle, bmr);
    }
}
