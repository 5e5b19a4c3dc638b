/*
 * Builds unit settings (distance, mode, stride, temperature, weight, language, time format),
 * stores them as JSON under Unit_KEY and sends them with SET_CMD_UINT through
 * BasePresenter.sendCmd. Every public setter ends in setUnit(Units, boolean). That method copies
 * the input into a fresh Units, replaces its language with getLanguage, makes mode and dist agree
 * based on the device's FunctionInfos, and picks the time mode. It stores the result first and
 * sends it only when asked and when isAvailable returns SUCCESS. getUnits reads the stored JSON
 * back, and setDefaultUnit builds locale-based defaults when nothing is stored.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.SPUtils;

import java.util.Locale;

/**
 * Relies on BasePresenter for context, protocolUtils, isAvailable, sendCmd, remove and SUCCESS.
 */
public class UnitPresenter extends BasePresenter {
    public static final String Unit_KEY = "Unit_KEY";

    /**
     * Return true if this is considered a 24 hour time.
     *
     * @return true if time should be 24-hour, false for 12-hour.
     */
    public boolean is24HourFormat() {
        // Reads the phone's system 12/24-hour setting through the presenter's context.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 同步时设置单位为默认单位
     */
    public void setDefaultUnit() {
        // With no unit setting saved yet, the locale defaults are built.
        Units units = TextUtils.isEmpty(getUnitSpUtils()) ? null : getUnits();
        if (units == null) {
            units = new Units();
            // A "zh" locale gets 1 for mode, language and distance and gets Celsius. Any other
            // locale gets 2 and Fahrenheit. Stride is 75 either way.
            boolean isCn = Locale.getDefault().getLanguage().equals("zh");
            units.mode = isCn ? 1 : 2;
            units.stride = 75;
            units.language = isCn ? 1 : 2;
            units.temp = isCn ? Constants.TEMP_C : Constants.TEMP_F;
            units.dist = isCn ? 1 : 2;
        }
        // A stored Units object is sent again unchanged.
        setUnit(units, true);
    }

    /**
     * Resends the units held by ProtocolUtils, not the ones stored under Unit_KEY, and always asks
     * to send.
     */
    public int setUnit() {
        return setUnit(ProtocolUtils.getInstance().getUnits(), true);
    }

    /**
     * @param isMetricSystem 是否公制更改单位 1km 2mile
     */
    public int setUint(int isMetricSystem, int strideLength, int temperatureType, int weightType) {
        Units uints = new Units();
        uints.setMode(isMetricSystem);
        uints.setDist(isMetricSystem);
        uints.setStride(strideLength);
        uints.temp = temperatureType;
        uints.weight = weightType;
        uints.setLanguage(getLanguage());
        uints.setTimeMode(is24HourFormat() ? 1 : 2);
        return setUnit(uints, true);
    }

    /**
     * @param isMetricSystem 是否公制更改单位 1km 2mile
     */
    @Deprecated
    public int setUint(int isMetricSystem) {
        Units uints = new Units();
        uints.setMode(isMetricSystem);
        uints.setDist(isMetricSystem);
        uints.setTimeMode(is24HourFormat() ? 1 : 2);
        uints.setLanguage(getLanguage());
        return setUnit(uints, true);
    }

    /**
     * The incoming language is ignored in favour of getLanguage. With fineTImeControl set, mode
     * takes dist's value, otherwise dist takes mode's value. For example, mode=1 and dist=2
     * becomes 2/2 with the flag and 1/1 without it. With no FunctionInfos, both take mode.
     */
    public int setUnit(Units uints, boolean send) {
        Units temp = new Units();
        temp.setLanguage(getLanguage());
        temp.setDist(uints.dist);
        temp.setMode(uints.mode);
        temp.setStride(uints.stride);
        temp.temp = uints.temp;

        FunctionInfos functionInfos = protocolUtils.getFunctionInfosByDb();
        if (functionInfos != null) {
            if (functionInfos.fineTImeControl) {
                temp.setMode(uints.dist);
            } else {
                temp.setDist(uints.mode);
            }
        } else {
            temp.setDist(uints.mode);
            temp.setMode(uints.mode);
        }
        // 未设置时间格式时跟随系统
        temp.timeMode=BleSharedPreferences.getInstance().getTimeFormat() == 0 ? (is24HourFormat() ? 1 : 2) : uints.timeMode;
        temp.weight = uints.weight;
        // Saved before the send check, so the settings persist even when nothing is sent or the
        // device is unavailable.
        setUnitSpUtils(GsonUtil.toJson(temp));
        DebugLog.d("setUnit-------" + temp.toString() + ",isSend:" + send + ",isAvailable():" + isAvailable());
        if (send) {
            if (isAvailable() == SUCCESS) {
                DebugLog.d("发送设置单位的命令-------------Send cmd---设置的语言==" + temp.getLanguage());
                return sendCmd(temp, ProtocolEvt.SET_CMD_UINT.toIndex());
            } else {
                return isAvailable();
            }
        }
        // With send false the settings are only stored, and 0 is returned.
        return 0;
    }

    public Units getUnits() {
        String json = getUnitSpUtils();
        Units units;
        // An empty preference gives a new blank Units, so callers always get an object.
        if (TextUtils.isEmpty(json)) {
            units = new Units();
        } else {
            units = GsonUtil.analysisJsonToObject(json, Units.class);
        }
        return units;
    }

    /**
     * 注意more language
     */
    public boolean isSupportMoreLanguage() {
        // Returns true unconditionally, so getLanguage uses its full locale table.
        return true;
    }

    /**
     * A nonzero saved language always wins. Otherwise the locale language maps to a code, and
     * unlisted languages get 2, the same as "en". For example, saved 0 with locale "de" gives 4.
     */
    public int getLanguage() {
        int lang = BleSharedPreferences.getInstance().getLanguage();
        boolean isSupportMoreLanguage = isSupportMoreLanguage();
        String curLanguage = Locale.getDefault().getLanguage();
        if (isSupportMoreLanguage) {
            if (lang != 0) {
                return lang;
            } else {
                // "zh" is matched case-sensitively, and the other languages ignoring case.
                if (curLanguage.equals("zh")) {
                    return 1;
                } else if (curLanguage.equalsIgnoreCase("en")) {
                    return 2;
                } else if (curLanguage.equalsIgnoreCase("fr")) {
                    return 3;
                } else if (curLanguage.equalsIgnoreCase("de")) {
                    return 4;
                } else if (curLanguage.equalsIgnoreCase("it")) {
                    return 5;
                } else if (curLanguage.equalsIgnoreCase("es")) {
                    return 6;
                } else if (curLanguage.equalsIgnoreCase("ja")) {
                    return 7;
                } else if (curLanguage.equalsIgnoreCase("cs")) {
                    return 9;
                } else if (curLanguage.equalsIgnoreCase("ro")) {
                    return 10;
                } else if (curLanguage.equalsIgnoreCase("lt")) {
                    return 11;
                } else if (curLanguage.equalsIgnoreCase("nl")) {
                    return 12;
                } else if (curLanguage.equalsIgnoreCase("sl")) {
                    return 13;
                } else if (curLanguage.equalsIgnoreCase("hu")) {
                    return 14;
                } else {
                    return 2;
                }
            }
        } else {
            if (lang != 0) {
                return lang;
            } else {
                if (curLanguage.equals("zh")) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    private void setUnitSpUtils(String json) {
        SPUtils.put(UnitPresenter.Unit_KEY, json);
    }

    /**
     * An empty string means no unit settings have been stored.
     */
    public String getUnitSpUtils() {
        return (String) SPUtils.get(UnitPresenter.Unit_KEY, "");
    }

    /**
     * Deletes the Unit_KEY entry, after which setDefaultUnit rebuilds the locale defaults.
     */
    public void removeUnit() {
        remove(UnitPresenter.Unit_KEY);
    }
}
