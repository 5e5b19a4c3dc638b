/*
 * Holds one step-count record (date, duration, total steps, distance, calories) with the user's
 * height and weight, and derives distance and calories from them. Callers set stepNumAll and then
 * call calcDistanceAndKCal. That method turns height into a step length, then step count and step
 * length into a distance rounded to one decimal, then that distance and the weight into a whole
 * calorie figure. Both results are stored back in the record. The static calcDistance, calcKcal
 * and calcStepTime apply the same formulas without an instance.
 */
package com.garbebex.sharkey.sdk.api.pedo.bean;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StepBase {
    protected static final float DEFAULT_KCAL_WEIGHT = 0.75F;
    protected static final float DEFAULT_WALK_WEIGHT = 0.8F;
    protected static final float DEFAULT_STEP_LEN_WEIGHT = 2.8F;
    protected static final float STEP_RATIO = 0.1F;
    protected static final float RUN_WALK_STEP_RATIO = 1.5F;
    public static final int NO_ALL_STEP = -1000;
    protected static final float WALK_SPEED = 6.0F;
    protected static final float RUN_SPEED = 9.0F;
    protected int userHeight;
    protected int userWeight;
    private Date stepDate;
    private int stepTime;
    private int stepNumAll;
    private float stepDistance;
    private int kCalStep;
    private static final Logger LOGGER = LoggerFactory.getLogger(StepBase.class.getSimpleName());
    private boolean sportInfoSet;

    /**
     * Height and weight are kept as given; a zero for either makes the matching result zero in
     * calcDistanceAndKCal.
     */
    public StepBase(int userHeight, int userWeight) {
        this.userHeight = userHeight;
        this.userWeight = userWeight;
    }

    public int getStepNumAll() {
        return this.stepNumAll;
    }

    public void setStepNumAll(int stepNumAll) {
        this.stepNumAll = stepNumAll;
    }

    public Date getStepDate() {
        return this.stepDate;
    }

    public void setStepDate(Date stepDate) {
        this.stepDate = stepDate;
    }

    public int getStepTime() {
        return this.stepTime;
    }

    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }

    public float getStepDistance() {
        return this.stepDistance;
    }

    public void setStepDistance(float stepDistance) {
        this.stepDistance = stepDistance;
    }

    public int getkCalStep() {
        return this.kCalStep;
    }

    public void setkCalStep(int kCalStep) {
        this.kCalStep = kCalStep;
    }

    protected float calcDistance(float stepLen, int allStep) {
        return calcTheDistance(stepLen, allStep);
    }

    /**
     * Scales the step count by 1.5, with odd counts getting one extra: 1000 steps give 1500, 7
     * steps give 3 * 3 + 1 = 10. The product with stepLen is divided by 100000 and rounded to one
     * decimal. Height 170 (adjusted length about 52.36) and 1000 steps give 78540 / 100000 =
     * 0.7854, returned as 0.8.
     */
    private static float calcTheDistance(float stepLen, int allStep) {
        int normalStep;
        if (allStep % 2 == 0) {
            normalStep = allStep / 2 * 3;
        } else {
            normalStep = allStep / 2 * 3 + 1;
        }

        float distance = (float)Math.round((float)normalStep * stepLen / 100000.0F * 10.0F) / 10.0F;
        LOGGER.debug("distance is :{}", distance);
        return distance;
    }

    protected float calcKcal(float stepDistance) {
        return calcKcal(stepDistance, this.userWeight);
    }

    protected float getCommonStepLen() {
        return getCommonStepLen(this.userHeight);
    }

    /**
     * Distance must be computed before calories, because calcKcal reads the stepDistance just
     * stored. When both height and weight are zero, both results are zero. A zero height alone
     * gives distance 0, so calcKcal also yields 0 even when a weight is set.
     */
    public void calcDistanceAndKCal() {
        if (this.userWeight != 0 || this.userHeight != 0) {
            float stepLen;
            if (this.userHeight == 0) {
                this.stepDistance = 0.0F;
            } else {
                stepLen = this.getCommonStepLen();
                LOGGER.debug("stepLen:{}", stepLen);
                // The length passed on is 0.8 of the base length plus 1.5 times 0.2 of it, about
                // 1.1 times the base: 47.6 becomes roughly 52.36.
                this.stepDistance = this.calcDistance(stepLen * 0.8F + 1.5F * stepLen * 0.19999999F, this.stepNumAll);
            }

            if (this.userWeight == 0) {
                this.kCalStep = 0;
            } else {
                this.kCalStep = (int)this.calcKcal(this.stepDistance);
            }
        } else {
            this.stepDistance = 0.0F;
            this.kCalStep = 0;
        }

    }

    /**
     * Formats stepDate, so it relies on setStepDate having been called; the pattern goes to
     * DateFormatUtils unchanged.
     */
    public String getDateFormat(String pattern) {
        return getDateFormat(this.stepDate, pattern);
    }

    private static String getDateFormat(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    public static float calcDistance(int userHeight, int stepNum) {
        float stepLen = getCommonStepLen(userHeight);
        return calcTheDistance(stepLen * 0.8F + 1.5F * stepLen * 0.19999999F, stepNum);
    }

    public boolean isSportInfoSet() {
        return this.sportInfoSet;
    }

    public void setSportInfoSet(boolean sportInfoSet) {
        this.sportInfoSet = sportInfoSet;
    }

    /**
     * Weight 60 and distance 0.8 give 60 * 0.8 * 1.036 * 0.75, about 37.3, which
     * calcDistanceAndKCal truncates to 37.
     */
    public static float calcKcal(float distance, int userWeight) {
        return (float)userWeight * distance * 1.036F * 0.75F;
    }

    /**
     * Divides distance by 6.6, multiplies by 60 and truncates: 0.8 gives about 7.27, returned as
     * 7.
     */
    public static int calcStepTime(float distance) {
        return (int)(distance / 6.6000004F * 60.0F);
    }

    /**
     * Base step length is height * 0.28; height 170 gives 47.6.
     */
    private static float getCommonStepLen(int userHeight) {
        return (float)userHeight * 0.1F * 2.8F;
    }
}
