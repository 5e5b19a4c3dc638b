/*
 * Maps a string type key to the operator object that handles that kind of device command or reply,
 * and gives each operator the Context set on the factory. Most keys produce a new operator on
 * every call. The "bp_oprate" and "device_function" keys instead return an instance cached in this
 * factory, so any state those operators keep survives between calls. setContext should run before
 * createOperate, because the Context is copied into an operator only when it is created or
 * returned.
 */
package com.evmero.protocol;

import android.content.Context;

import com.evmero.protocol.operate.AlarmOperater;
import com.evmero.protocol.operate.AllSetOperater;
import com.evmero.protocol.operate.BPModelOprate;
import com.evmero.protocol.operate.BPOperater;
import com.evmero.protocol.operate.BatteryOperater;
import com.evmero.protocol.operate.CameraOperater;
import com.evmero.protocol.operate.CheckWearOprate;
import com.evmero.protocol.operate.CountDownOprate;
import com.evmero.protocol.operate.CustomOprate;
import com.evmero.protocol.operate.DeviceFunctionOperater;
import com.evmero.protocol.operate.DrinkOperate;
import com.evmero.protocol.operate.FatigueOperate;
import com.evmero.protocol.operate.FindDeviceOperater;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.operate.HeartWarningOperate;
import com.evmero.protocol.operate.LanguageOperate;
import com.evmero.protocol.operate.LongSeatOperater;
import com.evmero.protocol.operate.NightTurnWristOperate;
import com.evmero.protocol.operate.PersonInfoOperater;
import com.evmero.protocol.operate.PwdComfirmOperater;
import com.evmero.protocol.operate.PwdModifyOperater;
import com.evmero.protocol.operate.ScreenLightOperater;
import com.evmero.protocol.operate.ScreenStyleOperate;
import com.evmero.protocol.operate.SocialMsgOperater;
import com.evmero.protocol.operate.Spo2hDetectOperate;
import com.evmero.protocol.operate.SportModelSportOperater;
import com.evmero.protocol.operate.SportModelStepOperater;
import com.evmero.protocol.operate.SportOperater;
import com.evmero.protocol.operate.WomenOperater;

/**
 * 按数据类型创建操作对象，BP 与设备功能操作对象只创建一次并复用
 */
public class VPOperateFactory {
    /**
     * Cached operator for "bp_oprate", created lazily by getBPOperaterInstance; it is null until
     * first requested.
     */
    private BPOperater mBPOperater = null;
    /**
     * Cached operator for "device_function", created lazily by getDeviceFunctionOperater; it is
     * null until first requested.
     */
    private DeviceFunctionOperater deviceFunctionOperater = null;

    /**
     * Null until setContext is called, and operators created before that receive a null Context.
     */
    private Context mContext = null;

    /**
     * Does not reach operators already handed out, except the two cached ones, which pick up the
     * new value the next time createOperate returns them.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * create operater for handle data type
     */
    VPOperateAbstarct createOperate(String valueType) {
        // Keys are compared with equals in a fixed chain. A null valueType therefore throws
        // NullPointerException at the first comparison, and matching is case-sensitive.
        VPOperateAbstarct operater;
        if (valueType.equals("pwd_comfirm_oprate")) {
            operater = new PwdComfirmOperater();
        } else if (valueType.equals("pwd_modify_oprate")) {
            operater = new PwdModifyOperater();
        } else if (valueType.equals("device_msg_oprate")) {
            operater = new SocialMsgOperater();
        } else if (valueType.equals("device_function")) {
            // Returns the cached instance. The next line stores that same object back into the
            // field, so the cache does not change.
            operater =getDeviceFunctionOperater();
            this.deviceFunctionOperater=(DeviceFunctionOperater)operater;
        } else if (valueType.equals("alarm_oprate")) {
            operater = new AlarmOperater();
        } else if (valueType.equals("heart_read_oprate")) {
            operater = new HeartOperater();
        } else if (valueType.equals("change_watch_language_oprate")) {
            operater = new LanguageOperate();
        } else if (valueType.equals("bp_oprate")) {
            // Same reuse as "device_function": every "bp_oprate" request gets the one BPOperater
            // held by this factory.
            operater = getBPOperaterInstance();
            this.mBPOperater=(BPOperater)operater;
        } else if (valueType.equals("bp_model_setting_oprate")) {
            operater = new BPModelOprate();
        } else if (valueType.equals("take_photo_oprate")) {
            operater= new CameraOperater();
        } else if (valueType.equals("read_current_sport_oprate")) {
            operater = new SportOperater();
        } else if (valueType.equals("read_current_sport_sportmodel_oprate")) {
            operater = new SportModelStepOperater();
        } else if (valueType.equals("person_info_oprate")) {
            operater = new PersonInfoOperater();
        } else if (valueType.equals("long_seat_oprate")) {
            operater = new LongSeatOperater();
        } else if (valueType.equals("read_battery_oprate")) {
            operater = new BatteryOperater();
        } else if (valueType.equals("night_turn_opeate")) {
            operater = new NightTurnWristOperate();
        } else if (valueType.equals("custom_setting_oprate")) {
            operater = new CustomOprate();
        } else if (valueType.equals("find_watch_by_phon_oprate")) {
            operater=new FindDeviceOperater();
        } else if (valueType.equals("heart_waring_oprate")) {
            operater=new HeartWarningOperate();
        } else if (valueType.equals("spo2h_read_oprate")) {
            operater=new Spo2hDetectOperate();
        } else if (valueType.equals("fatigue_read_oprate")) {
            operater=new FatigueOperate();
        } else if (valueType.equals("drink_oprate")) {
            operater=new DrinkOperate();
        } else if (valueType.equals("women_mense_setting_oprate")) {
            operater=new WomenOperater();
        } else if (valueType.equals("count_down_oprate")) {
            operater=new CountDownOprate();
        } else if (valueType.equals("screen_style_oprate")) {
            operater=new ScreenStyleOperate();
        } else if (valueType.equals("screen_ligth_oprate")) {
            operater=new ScreenLightOperater();
        } else if (valueType.equals("sport_model_openclose_oprate")) {
            operater=new SportModelSportOperater();
        } else if (valueType.equals("all_setting_oprate")) {
            operater=new AllSetOperater ();
        } else if (valueType.equals("check_wear_oprate")) {
            operater=new CheckWearOprate ();
        } else {
            // Any key not listed, including a misspelt one such as "bp_operate", falls back to a
            // new AlarmOperater instead of failing. That is the same result as "alarm_oprate".
            operater = new AlarmOperater();
        }
        // Runs on every branch, so even a reused cached operator is given the factory's current
        // Context.
        operater.setContext(this.mContext);
        return operater;
    }

    /**
     * single shared BPOperater
     */
    public BPOperater getBPOperaterInstance() {
        // The lock is taken only while the field is still null. The field is checked again inside
        // the lock so that a thread that waited on the lock reuses the instance the first thread
        // created.
        if (mBPOperater == null) {
            // The lock object is the class itself, so it is shared by every VPOperateFactory,
            // while the cached instance belongs to this factory alone.
            synchronized (VPOperateFactory.class) {
                if (mBPOperater == null) {
                    mBPOperater = new BPOperater();
                }
            }
        }
        return mBPOperater;
    }
  /**
     * single shared DeviceFunctionOperater
     */
    public DeviceFunctionOperater getDeviceFunctionOperater() {
        // Same lazy creation as getBPOperaterInstance, under the same class-wide lock.
        if (deviceFunctionOperater == null) {
            synchronized (VPOperateFactory.class) {
                if (deviceFunctionOperater == null) {
                    deviceFunctionOperater = new DeviceFunctionOperater();
                }
            }
        }
        return deviceFunctionOperater;
    }


}
