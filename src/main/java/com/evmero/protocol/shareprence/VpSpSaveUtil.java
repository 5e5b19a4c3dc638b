package com.evmero.protocol.shareprence;

import android.content.Context;

import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSettingData;

/**
 * 保存手表的功能表、设置与测量状态，由 VpSpGetUtil 读取
 */
public class VpSpSaveUtil {
    private static volatile VpSpSaveUtil mVpSpSaveUtil;
    private static Context mContext;

    public static VpSpSaveUtil getVpSpVariInstance(Context context) {
        if (null == mVpSpSaveUtil) {
            synchronized (VpSpSaveUtil.class) {
                if (null == mVpSpSaveUtil) {
                    mContext = context.getApplicationContext();
                    mVpSpSaveUtil = new VpSpSaveUtil();
                }
            }
        }
        return mVpSpSaveUtil;
    }

    public void saveDetectHeart(boolean isDetecting) {
        SpUtil.saveBoolean(mContext, SputilVari.IS_DETECTING_RATE, isDetecting);
    }

    public void saveDetectBp(boolean isDetecting) {
        SpUtil.saveBoolean(mContext, SputilVari.IS_DETECTING_BP, isDetecting);
    }

    public void saveOadModel(boolean isOadModel) {
        SpUtil.saveBoolean(mContext, SputilVari.IS_OAD_MODEL, isOadModel);
    }

    public void savePersonHeight(int height) {
        SpUtil.saveInt(mContext, SputilVari.COUNT_PERSON_HEIGHT, height);
    }

    /**
     * 0xA7 功能表：计步算法、运动模式，消息包数，运动模式存储天数
     */
    public void saveDeviceFuctionA7(FunctionDeviceSupportData data) {
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_CALC_STEP_NEW, isSupport(data.getNewCalcSport()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_SPORT_MODEL, isSupport(data.getSportModel()));
        SpUtil.saveInt(mContext, SputilVari.COUNT_MESSAGE_POST_NUMBER, data.getAllMsgLength());
        SpUtil.saveInt(mContext, SputilVari.COUNT_NICKNAME_POST_NUMBER, data.getContactMsgLength());
        SpUtil.saveInt(mContext, SputilVari.COUNT_SPORT_MODEL_DAY, data.getSportModelDay());
    }

    /**
     * 0xAD 消息提醒表，按 电话,短信,微信,... 的顺序保存各项状态
     */
    public void saveDeviceFuctionAD(FunctionSocailMsgData data) {
        EFunctionStatus[] all = {data.getPhone(), data.getMsg(), data.getWechat(), data.getQq(), data.getSina(),
                data.getFacebook(), data.getTwitter(), data.getFlickr(), data.getLinkin(), data.getWhats(), data.getLine(),
                data.getInstagram(), data.getSnapchat(), data.getSkype(), data.getGmail(), data.getOther()};
        StringBuilder sb = new StringBuilder();
        for (EFunctionStatus status : all) {
            sb.append(sb.length() == 0 ? "" : ",").append(status);
        }
        SpUtil.saveString(mContext, SputilVari.INFO_DEVICE_FUCTION_AD, sb.toString());
    }

    /**
     * 0xB8 个性化设置中手表支持的功能与开关
     */
    public void saveDeviceFuctionB8(CustomSettingData data) {
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_METRICSYSTEM, data.isHaveMetricSystem());
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_FIVEMIUTE_HEART, isSupport(data.getAutoHeartDetect()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_FIVEMIUTE_BP, isSupport(data.getAutoBpDetect()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_SPORT_OVER_REMAIN, isSupport(data.getSportOverRemain()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_VOICE_BP_HEART, isSupport(data.getVoiceBpHeart()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_FIND_PHONE_UI, isSupport(data.getFindPhoneUi()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_SECONDS_WATCH, isSupport(data.getSecondsWatch()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_SPOH2_LOW_REMAIN, isSupport(data.getLowSpo2hRemain()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_SKIN, isSupport(data.getSkin()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_AUTOINCALL, isSupport(data.getAutoIncall()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_OPEN_AUTOINCALL, data.getAutoIncall() == EFunctionStatus.SUPPORT_OPEN);
        SpUtil.saveBoolean(mContext, SputilVari.IS_HAVE_FUCTION_DISCONNECT_REMIND, isSupport(data.getDisconnectRemind()));
        SpUtil.saveBoolean(mContext, SputilVari.IS_OPEN_DISCONNECT_REMIND, data.getDisconnectRemind() == EFunctionStatus.SUPPORT_OPEN);
    }

    private static boolean isSupport(EFunctionStatus status) {
        return status == EFunctionStatus.SUPPORT || status == EFunctionStatus.SUPPORT_OPEN || status == EFunctionStatus.SUPPORT_CLOSE;
    }
}
