package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.SleepProBean;

/**
 * 睡眠详细数据，-1 表示数据源不提供该项
 */
public class SleepBeanProImpl implements SleepProBean {

    private int deep_duration;
    private int deep_percent;
    private int light_duration;
    private int light_percent;
    private int awake_duration;
    private int awake_percent;
    private int moderate_duration;
    private int moderate_percent;
    private int effect_duration;
    private int duration;
    private int avg_heart_rate;
    private int avg_breath;
    private int apnea_times;
    private int apnea_duration;
    private int movement_times;
    private int breath_times;
    private String start_at;
    private String end_at;
    private String date_time;
    private String data_source;
    private String device_sn;
    private String device_no;

    public int getDeep_duration() {
        return deep_duration;
    }

    public void setDeep_duration(int deep_duration) {
        this.deep_duration = deep_duration;
    }

    public int getDeep_percent() {
        return deep_percent;
    }

    public void setDeep_percent(int deep_percent) {
        this.deep_percent = deep_percent;
    }

    public int getLight_duration() {
        return light_duration;
    }

    public void setLight_duration(int light_duration) {
        this.light_duration = light_duration;
    }

    public int getLight_percent() {
        return light_percent;
    }

    public void setLight_percent(int light_percent) {
        this.light_percent = light_percent;
    }

    public int getAwake_duration() {
        return awake_duration;
    }

    public void setAwake_duration(int awake_duration) {
        this.awake_duration = awake_duration;
    }

    public int getAwake_percent() {
        return awake_percent;
    }

    public void setAwake_percent(int awake_percent) {
        this.awake_percent = awake_percent;
    }

    public int getModerate_duration() {
        return moderate_duration;
    }

    public void setModerate_duration(int moderate_duration) {
        this.moderate_duration = moderate_duration;
    }

    public int getModerate_percent() {
        return moderate_percent;
    }

    public void setModerate_percent(int moderate_percent) {
        this.moderate_percent = moderate_percent;
    }

    public int getEffect_duration() {
        return effect_duration;
    }

    public void setEffect_duration(int effect_duration) {
        this.effect_duration = effect_duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAvg_heart_rate() {
        return avg_heart_rate;
    }

    public void setAvg_heart_rate(int avg_heart_rate) {
        this.avg_heart_rate = avg_heart_rate;
    }

    public int getAvg_breath() {
        return avg_breath;
    }

    public void setAvg_breath(int avg_breath) {
        this.avg_breath = avg_breath;
    }

    public int getApnea_times() {
        return apnea_times;
    }

    public void setApnea_times(int apnea_times) {
        this.apnea_times = apnea_times;
    }

    public int getApnea_duration() {
        return apnea_duration;
    }

    public void setApnea_duration(int apnea_duration) {
        this.apnea_duration = apnea_duration;
    }

    public int getMovement_times() {
        return movement_times;
    }

    public void setMovement_times(int movement_times) {
        this.movement_times = movement_times;
    }

    public int getBreath_times() {
        return breath_times;
    }

    public void setBreath_times(int breath_times) {
        this.breath_times = breath_times;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }
}
