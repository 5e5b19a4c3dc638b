/*
 * Holds one user's latest scale reading (weight, body-composition values, scale mode),
 * fetal-weight data, short histories of recent values and a per-metric health assessment, and
 * exposes them through plain getters and setters. Each history is kept as a Double array and
 * handed out as a List, with an empty ArrayList in place of a missing array. The nested
 * HealthStatusSummary carries, for each metric, a threshold list, a HealthStatus, a reference
 * range and a range. getHealthStatusByType maps a DataPoint type onto one of those statuses, and
 * CACHE_KEY gives a string key derived from the class name.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.BleScannerJB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTOPersonalAnalyticsData extends BaseObject {
    /**
     * Java serialization compares this value when reading a stored instance, which applies only if
     * BaseObject makes the class Serializable; changing it makes instances written with the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * getSimpleName() yields "DTOPersonalAnalyticsData", so renaming the class changes the key,
     * and entries stored under the old name are no longer found.
     */
    public static final String CACHE_KEY = DTOPersonalAnalyticsData.class.getSimpleName();

    /**
     * Kept in fetalWeightError and returned unchanged by its getter; the field stays null until a
     * setter assigns a value, so callers must treat null as "no error recorded".
     */
    public enum FetalWeightError {
        NO_ANTENATAL_CHECK_DATA, // 未录入孕检信息
        INVALID_DATA, // 孕检信息不全
        UNKNOWN // 未知
    }

    /**
     * Stored and returned as a raw long with no conversion; it reads 0 until set.
     */
    private long edc;
    private double weight; // 体重
    private String fetalId; // 胎宝宝ID
    private long measureTime; // 最近一次测量时间
    private double bmi; // BMI
    private double bfp; // 体脂率
    private double bodyWater; // 身体水分
    private double bodyMuscle; // 肌肉量
    private double bodyBone; // 骨质量
    private double basalMetabolism;// 基础代谢
    private double fetalWeight; // 胎儿体重
    /**
     * Null until set; no default mode is assumed.
     */
    private BleScannerJB.ScaleMode scaleMode; // 秤的测量状态
    private boolean scaleImpFlag; // 是否为有效测量，或阻抗失败时，true：是，false:不是
    /**
     * The setters store the caller's array itself, not a copy, so later writes to that array show
     * up in the lists the getters return.
     */
    private Double[] latestBfpList; // 最近几次的体脂率
    private Double[] latestWeightList;// 最近几次的体重
    private Double[] latestFetalWeightList;// 胎儿体重列表
    private String entityId;
    /**
     * Read only through getLatestGrowthPercentageList, which returns an empty list while this is
     * null.
     */
    private Double[] latestGrowthPercentageList;
    private FetalWeightError fetalWeightError;
    /**
     * Created eagerly so that a freshly constructed object already has a summary.
     * setStatusSummary(null) can clear it, and getStatusSummary then builds a new one.
     */
    private HealthStatusSummary statusSummary = new HealthStatusSummary(); // 各项数据的健康状况
    private boolean abnormal; // 是否异常
    private boolean notifyInputAntenatalCheckData;

    public boolean isNotifyInputAntenatalCheckData() {
        return notifyInputAntenatalCheckData;
    }

    public void setNotifyInputAntenatalCheckData(boolean notifyInputAntenatalCheckData) {
        this.notifyInputAntenatalCheckData = notifyInputAntenatalCheckData;
    }

    /**
     * Arrays.asList returns a fixed-size view backed by the array: set() writes through to the
     * field, while add() or remove() throw UnsupportedOperationException. For a null array the
     * result is a new, growable ArrayList, so callers get two kinds of list depending on the
     * state.
     */
    public List<Double> getLatestGrowthPercentageList() {
        if (latestGrowthPercentageList != null) {
            return Arrays.asList(latestGrowthPercentageList);
        } else {
            return new ArrayList<Double>();
        }
    }

    public FetalWeightError getFetalWeightError() {
        return fetalWeightError;
    }

    public void setFetalWeightError(FetalWeightError fetalWeightError) {
        this.fetalWeightError = fetalWeightError;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBfp() {
        return bfp;
    }

    public void setBfp(double bfp) {
        this.bfp = bfp;
    }

    public String getFetalId() {
        return fetalId;
    }

    public void setFetalId(String fetalId) {
        this.fetalId = fetalId;
    }

    public long getEdc() {
        return edc;
    }

    public void setEdc(long edc) {
        this.edc = edc;
    }

    /**
     * Same view-or-empty rule as the other history getters. For example, after
     * setLatestFetalWeightList(new Double[]{1.2, 1.5}) this returns a two-element list whose
     * set(0, x) also changes the stored array.
     */
    public List<Double> getLatestFetalWeightList() {
        if (latestFetalWeightList != null) {
            return Arrays.asList(latestFetalWeightList);
        } else {
            return new ArrayList<Double>();
        }
    }

    /**
     * Accepts null, which makes the getter return an empty list; no length or ordering is checked.
     */
    public void setLatestFetalWeightList(Double[] latestFetalWeightList) {
        this.latestFetalWeightList = latestFetalWeightList;
    }

    public List<Double> getLatestWeightList() {
        if (latestWeightList != null) {
            return Arrays.asList(latestWeightList);
        } else {
            return new ArrayList<Double>();
        }
    }

    public void setLatestWeightList(Double[] latestWeightList) {
        this.latestWeightList = latestWeightList;
    }

    public List<Double> getLatestBfpList() {
        if (latestBfpList != null) {
            return Arrays.asList(latestBfpList);
        } else {
            return new ArrayList<Double>();
        }
    }

    public void setLatestBfpList(Double[] latestBfpList) {
        this.latestBfpList = latestBfpList;
    }

    /**
     * Lazily replaces a null summary, so callers of this getter never see null. The replacement is
     * a fresh, empty summary whose statuses, ranges and thresholds are all null.
     */
    public HealthStatusSummary getStatusSummary() {
        if (statusSummary == null) {
            statusSummary = new HealthStatusSummary();
        }
        return statusSummary;
    }

    /**
     * Passing null here is allowed; the next getStatusSummary call creates a replacement.
     */
    public void setStatusSummary(HealthStatusSummary statusSummary) {
        this.statusSummary = statusSummary;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public BleScannerJB.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(BleScannerJB.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isScaleImpFlag() {
        return scaleImpFlag;
    }

    public void setScaleImpFlag(boolean scaleImpFlag) {
        this.scaleImpFlag = scaleImpFlag;
    }

    public double getFetalWeight() {
        return fetalWeight;
    }

    public void setFetalWeight(double fetalWeight) {
        this.fetalWeight = fetalWeight;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(double bodyWater) {
        this.bodyWater = bodyWater;
    }

    public double getBodyMuscle() {
        return bodyMuscle;
    }

    public void setBodyMuscle(double bodyMuscle) {
        this.bodyMuscle = bodyMuscle;
    }

    public double getBodyBone() {
        return bodyBone;
    }

    public void setBodyBone(double bodyBone) {
        this.bodyBone = bodyBone;
    }

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(double basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Formats the raw bfp field through TextUtil.getDoubleFormat. It does not use the summary's
     * bfp status or ranges.
     */
    public String getDisplayedBfp() {
        return TextUtil.getDoubleFormat(bfp);
    }

    /**
     * Returns null for a null type, because a switch on a null enum would throw
     * NullPointerException.
     */
    public HealthStatus getHealthStatusByType(DataPoint.DataPointType type) {
        if (type == null) {
            return null;
        }
        if (getStatusSummary() == null) {
            return null;
        }
        // getStatusSummary is called again in each case, and it creates a summary if the field was
        // null. The summary's weight and growthStatus are never returned here, and any type not
        // listed falls to the default and gives null.
        switch (type) {
        case BMI:
            return getStatusSummary().getBmi();
        case BFP:
            return getStatusSummary().getBfp();
        case FETAL_WEIGHT:
            return getStatusSummary().getFetalWeight();
        case BODY_MUSCLE:
            return getStatusSummary().getMuscle();
        case BODY_WATER:
            return getStatusSummary().getWater();
        case BODY_BONE:
            return getStatusSummary().getBone();
        case BASAL_METABOLISM:
            return getStatusSummary().getMetabolism();
        default:
            return null;
        }
    }

    /**
     * 类描述：健康状态提示等数据
     */
    public class HealthStatusSummary implements Serializable {
        /**
         * HealthStatusSummary is a non-static inner class, so each instance is bound to an
         * enclosing DTOPersonalAnalyticsData; it can only be built through an outer instance, as
         * the field initializer does. Java serialization of a summary also writes that enclosing
         * object.
         */
        private static final long serialVersionUID = 1L;
        /**
         * All threshold lists are null until set, and their getters return the stored ArrayList
         * itself, so a caller's add or clear changes the summary directly. Neither the count nor
         * the ordering of thresholds is checked.
         */
        private ArrayList<Double> weightThresholds;
        private ArrayList<Double> bmiThresholds;
        private ArrayList<Double> bfpThresholds;
        private ArrayList<Double> waterThresholds;
        private ArrayList<Double> boneThresholds;
        private ArrayList<Double> metabolismThresholds;
        private ArrayList<Double> muscleThresholds;
        private ArrayList<Double> fetalWeightThresholds;

        /**
         * Each status is null until its setter runs; a null status is what getHealthStatusByType
         * passes back for an unset metric.
         */
        private HealthStatus weight; // 体重状态
        private HealthStatus bmi; // BMI状态
        private HealthStatus bfp;// 体脂质量
        private HealthStatus water; // 身体水分状态
        private HealthStatus muscle; // 肌肉质量
        private HealthStatus bone; // 骨质量
        private HealthStatus metabolism; // 基础代谢状态
        private HealthStatus fetalWeight;// 胎儿体重
        /**
         * Only a getter touches this field in this class; it remains null unless it is filled by
         * means other than a setter.
         */
        private HealthStatus growthStatus; // 增长状态

        /**
         * Each reference is a lower/upper pair of doubles, both 0.0 by default; nothing enforces
         * lower <= upper or ties these values to the matching Range fields below.
         */
        private RangeReference weightReference; // 体重参考范围
        private RangeReference bmiReference; // bmi参考范围
        private RangeReference bfpReference; // 体脂参考范围
        private RangeReference waterReference; // 身体水分参考范围
        private RangeReference muscleReference; // 肌肉质量参考范围
        private RangeReference boneReference; // 骨质量参考范围
        private RangeReference metabolismReference; // 基础代谢参考范围
        private RangeReference fetalWeightReference; // 胎儿体重参考范围

        /**
         * These have getters only in this class; they stay null unless assigned by means other
         * than a setter, for example when an instance is deserialized.
         */
        private Range weightRange; // 体重范围
        private Range bmiRange; // bmi范围
        private Range bfpRange; // 体脂范围
        private Range waterRange; // 身体水分范围
        private Range muscleRange; // 肌肉质量范围
        private Range boneRange; // 骨质量范围
        private Range metabolismRange; // 基础代谢范围
        private Range fetalWeightRange; // 胎儿体重范围

        /**
         * Returns the weight's HealthStatus, not a numeric weight, unlike the outer class's
         * getWeight, which returns the measured value as a double.
         */
        public HealthStatus getWeight() {
            return weight;
        }

        public Range getWeightRange() {
            return weightRange;
        }

        public Range getBmiRange() {
            return bmiRange;
        }

        public Range getBfpRange() {
            return bfpRange;
        }

        public HealthStatus getGrowthStatus() {
            return growthStatus;
        }

        public Range getWaterRange() {
            return waterRange;
        }

        public Range getBoneRange() {
            return boneRange;
        }

        public Range getMetabolismRange() {
            return metabolismRange;
        }

        public Range getFetalWeightRange() {
            return fetalWeightRange;
        }

        public Range getMuscleRange() {
            return muscleRange;
        }

        public ArrayList<Double> getWeightThresholds() {
            return weightThresholds;
        }

        public void setWeightThresholds(ArrayList<Double> weightThresholds) {
            this.weightThresholds = weightThresholds;
        }

        public ArrayList<Double> getBmiThresholds() {
            return bmiThresholds;
        }

        public void setBmiThresholds(ArrayList<Double> bmiThresholds) {
            this.bmiThresholds = bmiThresholds;
        }

        public ArrayList<Double> getBfpThresholds() {
            return bfpThresholds;
        }

        public void setBfpThresholds(ArrayList<Double> bfpThresholds) {
            this.bfpThresholds = bfpThresholds;
        }

        public ArrayList<Double> getWaterThresholds() {
            return waterThresholds;
        }

        public void setWaterThresholds(ArrayList<Double> waterThresholds) {
            this.waterThresholds = waterThresholds;
        }

        public ArrayList<Double> getBoneThresholds() {
            return boneThresholds;
        }

        public void setBoneThresholds(ArrayList<Double> boneThresholds) {
            this.boneThresholds = boneThresholds;
        }

        public ArrayList<Double> getMetabolismThresholds() {
            return metabolismThresholds;
        }

        public void setMetabolismThresholds(ArrayList<Double> metabolismThresholds) {
            this.metabolismThresholds = metabolismThresholds;
        }

        public ArrayList<Double> getFetalWeightThresholds() {
            return fetalWeightThresholds;
        }

        public void setFetalWeightThresholds(ArrayList<Double> fetalWeightThresholds) {
            this.fetalWeightThresholds = fetalWeightThresholds;
        }

        public ArrayList<Double> getMuscleThresholds() {
            return muscleThresholds;
        }

        public void setMuscleThresholds(ArrayList<Double> muscleThresholds) {
            this.muscleThresholds = muscleThresholds;
        }

        public void setWeight(HealthStatus weight) {
            this.weight = weight;
        }

        public HealthStatus getBmi() {
            return bmi;
        }

        public void setBmi(HealthStatus bmi) {
            this.bmi = bmi;
        }

        public HealthStatus getBfp() {
            return bfp;
        }

        public void setBfp(HealthStatus bfp) {
            this.bfp = bfp;
        }

        public HealthStatus getWater() {
            return water;
        }

        public void setWater(HealthStatus water) {
            this.water = water;
        }

        public HealthStatus getBone() {
            return bone;
        }

        public void setBone(HealthStatus bone) {
            this.bone = bone;
        }

        public HealthStatus getMetabolism() {
            return metabolism;
        }

        public void setMetabolism(HealthStatus metabolism) {
            this.metabolism = metabolism;
        }

        public HealthStatus getFetalWeight() {
            return fetalWeight;
        }

        public void setFetalWeight(HealthStatus fetalWeight) {
            this.fetalWeight = fetalWeight;
        }

        public HealthStatus getMuscle() {
            return muscle;
        }

        public void setMuscle(HealthStatus muscle) {
            this.muscle = muscle;
        }

        public RangeReference getFetalWeightReference() {
            return fetalWeightReference;
        }

        public void setFetalWeightReference(RangeReference fetalWeightReference) {
            this.fetalWeightReference = fetalWeightReference;
        }

        public RangeReference getWeightReference() {
            return weightReference;
        }

        public void setWeightReference(RangeReference weightReference) {
            this.weightReference = weightReference;
        }

        public RangeReference getBmiReference() {
            return bmiReference;
        }

        public void setBmiReference(RangeReference bmiReference) {
            this.bmiReference = bmiReference;
        }

        public RangeReference getBfpReference() {
            return bfpReference;
        }

        public void setBfpReference(RangeReference bfpReference) {
            this.bfpReference = bfpReference;
        }

        public RangeReference getWaterReference() {
            return waterReference;
        }

        public void setWaterReference(RangeReference waterReference) {
            this.waterReference = waterReference;
        }

        public RangeReference getBoneReference() {
            return boneReference;
        }

        public void setBoneReference(RangeReference boneReference) {
            this.boneReference = boneReference;
        }

        public RangeReference getMetabolismReference() {
            return metabolismReference;
        }

        public void setMetabolismReference(RangeReference metabolismReference) {
            this.metabolismReference = metabolismReference;
        }

        public RangeReference getMuscleReference() {
            return muscleReference;
        }

        public void setMuscleReference(RangeReference muscleReference) {
            this.muscleReference = muscleReference;
        }

        /**
         * Non-static inner class of an inner class, so an instance needs an enclosing
         * HealthStatusSummary. Bounds default to 0.0 and are stored exactly as given; a pair like
         * lower 25.0, upper 18.5 is accepted without a check.
         */
        public class Range implements Serializable {
            private static final long serialVersionUID = 1L;
            private double lower;
            private double upper;

            public double getLower() {
                return lower;
            }

            public void setLower(double lower) {
                this.lower = lower;
            }

            public double getUpper() {
                return upper;
            }

            public void setUpper(double upper) {
                this.upper = upper;
            }

        }

        /**
         * Has the same shape as Range but is a separate type, so the two cannot be assigned to
         * each other's fields even though their contents match field for field.
         */
        public class RangeReference implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Both bounds start at 0.0, so an unset reference reads as the range [0.0, 0.0] rather
             * than as missing; callers cannot tell the two apart by the values alone.
             */
            private double lower;
            private double upper;

            public double getLower() {
                return lower;
            }

            public void setLower(double lower) {
                this.lower = lower;
            }

            public double getUpper() {
                return upper;
            }

            public void setUpper(double upper) {
                this.upper = upper;
            }

        }
    }

}
