package com.cysavia.band.service;

import android.content.Context;

import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.MonitorBean;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.model.ThresholdBean;
import com.cysavia.band.model.UserInfoBean;

import java.util.List;
import java.util.UUID;

/**
 * healthBand sdk 接口；结果码 0 成功，-1 失败
 */
public interface IBandService {

    void initWithVendorKey(Context context, String vendorPwd, ICTBandListener ictBandCB) throws Exception;

    void destroyBandSDK() throws Exception;

    void startScanWithICTBandType(int[] ICTDeviceTypes, DiscoveryICTBandListener discoveryICTBandCB) throws Exception;

    void startScanningWithICTBandType(int[] ICTDeviceTypes, UUID[] serviceUUIDs,
                                      DiscoveryICTBandListener discoveryICTBandCB) throws Exception;

    List<ICTDeviceDetailsBean> retrieveConnectedBand();

    void stopScanning();

    void connectICTBand(ICTDeviceScanBean mICTDeviceScanBean,
                        ConnectedICTBandStateListener connectedICTBandStateCB) throws Exception;

    void disconnectICTBand() throws Exception;

    void getMonitorDataFiles(ICTBandGetMonitorDataFileListener monitorDataFileCB) throws Exception;

    void delMonitorDataFiles(List<String> filePathList,
                             ICTBandDelMonitorDataFileListener delMonitorDataFileCB) throws Exception;

    void updateFiremareCheck(ICTBandCouldUpdateFirmwareCheckListener checkUpdateCB) throws Exception;

    void updateFiremare(ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener, String sid) throws Exception;

    void changeICTBandName(String newBandName, ICTBandChangeNameListener ictBandNameCB) throws Exception;

    void requestAuthenticationPwd() throws Exception;

    void sendWithPwdToBand(String pwd, PasswordAuthenticationListener mPasswordAuthenticationListener) throws Exception;

    void getICTBandDetailsInfo(ICTBandDetailsInfoListener mICTBandDetailsInfoListener) throws Exception;

    void syncTimeWithICTBand() throws Exception;

    void sendThresholdToICTBand(List<ThresholdBean> thresholdBeanList,
                                ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener) throws Exception;

    void sendMonitorToICTBand(MonitorBean monitorBean,
                              ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener) throws Exception;

    void sendUserInfoToICTBand(UserInfoBean userInfoBean,
                               ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener) throws Exception;

    void beginSyncData(ICTBandSyncDataListener ictBandSyncDataCB) throws Exception;

    void beginMeasuring(short measureParam, int breathDatas, ICTBandMeasureListener ictBandMeasureCB) throws Exception;

    void stopMeasuring() throws Exception;

    void getICTBandElec(ICTBandElecStateListener ictBandElecStateCB) throws Exception;

    void getSportsData(ICTBandSportListener ictBandSportCB) throws Exception;

    interface ICTBandListener {
        void validateResult(int validateSDKResultCode);
    }

    interface DiscoveryICTBandListener {
        void discoveryICTBand(ICTDeviceScanBean mICTDeviceScanBean);
    }

    interface ConnectedICTBandStateListener {
        void connectedState(int state);
    }

    interface PasswordAuthenticationListener {
        void passwordAuthenticationState(int authenticationState);
    }

    interface ICTBandMeasureListener {
        void measureDatas(List<BodyInfoBean> mBodyInfoBean);
    }

    interface ICTBandSportListener {
        void receiveSportData(SportBean mSportBean);
    }

    interface ICTBandSyncDataListener {
        /**
         * @param type 0 数据，1 进度
         */
        void syncData(int type, List<BodyInfoBean> datas, int crtLen, int totalLen, String msg);

        void syncDataFinish(int state);
    }

    interface ICTBandElecStateListener {
        void receiveElectronic(int electronic);
    }

    interface ICTBandDetailsInfoListener {
        void receiveICTBandInfo(ICTDeviceDetailsBean details);
    }

    interface ICTBandChangeNameListener {
        void changeBandName(int state);
    }

    interface ICTBandCouldUpdateFirmwareCheckListener {
        void updateCheckState(int state);
    }

    interface ICTBandCouldUpdateFirmwareListener {
        void updateResultState(int state);

        void updateProgress(int crtCnt, int totalCnt, int progress);
    }

    interface ICTBandGetMonitorDataFileListener {
        void getMonitorDataFiles(List<String> filePaths);
    }

    interface ICTBandDelMonitorDataFileListener {
        void delMonitorDataFiles(int state);
    }

    interface ICTBandsendThresholdStateListener {
        void sendThresholdState(int state);
    }

    interface ICTBandsendMonitorStateListener {
        void sendMonitorState(int state);
    }

    interface ICTBandsendUserInfoStateListener {
        void sendUserInfoState(int state);
    }
}
