/*
 * Wraps a wristband device service behind a blocking-style API: most public methods build a
 * command or a MessageReader/MessageWriter, hand it to sendRequest, and then read the result back
 * from that same object. sendRequest converts the command into an Android Message, sends it
 * through the ServiceClient connector, and passes the reply back into the command's handleResult.
 * The inner BandTransport class implements EmvApi in the same way, and it is given to the EMV
 * operator classes for account lookup and the icTransfer trade flow. A trade is stateful:
 * icTransfer creates the trade operator and account info that setSelectApplicationAid,
 * doSecondIssuance and emvFinish later use, so those three calls depend on icTransfer having run
 * first. Firmware updates report progress through a broadcast receiver that updateFirmware
 * registers and that unregisters itself once the update succeeds or fails.
 */
package com.landicorp.android.landibandb3sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPBOCAccountInfo;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRemindType;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.emv.LDEMVGetInfoOperator;
import com.landicorp.android.landibandb3sdk.emv.LDEMVTradeOperator;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDEMVFlowListener;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDLKLEMVFlowListener;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.services.EmvApi;
import com.landicorp.android.landibandb3sdk.services.LDDeviceOperatorServices;
import com.landicorp.android.landibandb3sdk.services.MessageReader;
import com.landicorp.android.landibandb3sdk.services.MessageWriter;
import com.landicorp.android.landibandb3sdk.services.ServiceClient;
import com.landicorp.android.landibandb3sdk.services.commands.AddAidCommand;
import com.landicorp.android.landibandb3sdk.services.commands.AddAidItemCommand;
import com.landicorp.android.landibandb3sdk.services.commands.AddPukCommand;
import com.landicorp.android.landibandb3sdk.services.commands.BaseCommand;
import com.landicorp.android.landibandb3sdk.services.commands.BindDeviceRequest;
import com.landicorp.android.landibandb3sdk.services.commands.CancelCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearAidCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearHeartRateRecordsCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearPukCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearRunningRecordsCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearSleepRecordCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ClearSportRecordCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ConnectDeviceSyncCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ContinueTradeCommand;
import com.landicorp.android.landibandb3sdk.services.commands.DeleteConsumeRecordsCommand;
import com.landicorp.android.landibandb3sdk.services.commands.DisconnectDeviceCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ExecApduCommand;
import com.landicorp.android.landibandb3sdk.services.commands.FindDeviceCommand;
import com.landicorp.android.landibandb3sdk.services.commands.FlushBalanceCommand;
import com.landicorp.android.landibandb3sdk.services.commands.GetAlarmClockRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetAppDataRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetBalanceRemindRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetBatchNoRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetBatteryRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetCalorieRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetCurrentSleepRecordRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetCurrentSportRecordRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetConnectedRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetDeviceInfoRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetDistanceRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetDolDataCommand;
import com.landicorp.android.landibandb3sdk.services.commands.GetEmvLogRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetHeartRateRecordsRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetHeartRateRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetHistorySleepRecordRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetHistorySportRecordRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetKernelStatusCommand;
import com.landicorp.android.landibandb3sdk.services.commands.GetKernelVersionCommand;
import com.landicorp.android.landibandb3sdk.services.commands.GetLocalConsumeRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetPersonalInfoRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetRemindRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetRunningRecordsRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetSittingRemindRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetSleepTagsRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetSportGoalsRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetSportTagsRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetStepSizeRequest;
import com.landicorp.android.landibandb3sdk.services.commands.GetTradeLogCommand;
import com.landicorp.android.landibandb3sdk.services.commands.PowerOffCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ReadCard7816Command;
import com.landicorp.android.landibandb3sdk.services.commands.ReadCardScriptCommand;
import com.landicorp.android.landibandb3sdk.services.commands.PowerSeAtrCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ResetRequest;
import com.landicorp.android.landibandb3sdk.services.commands.RestoreFactoryCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SecondIssuanceCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetAddressRequest;
import com.landicorp.android.landibandb3sdk.services.commands.SetAlarmCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetBalanceRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetBatchNoCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetBtSpeedCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetCallRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetDateCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetHeartRateWarnCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetMerchantNameCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetPersonalInfoCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetSmsRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetSittingRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetSocialRemindCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetSportGoalsCommand;
import com.landicorp.android.landibandb3sdk.services.commands.StartRealtimeHeartRateCommand;
import com.landicorp.android.landibandb3sdk.services.commands.StartTradeCommand;
import com.landicorp.android.landibandb3sdk.services.commands.StopRealtimeHeartRateCommand;
import com.landicorp.android.landibandb3sdk.services.commands.StopTradeCommand;
import com.landicorp.android.landibandb3sdk.services.commands.UpdateFirmwareCommand;
import com.landicorp.android.landibandb3sdk.services.commands.Write7816Command;
import com.landicorp.android.landibandb3sdk.services.commands.WriteBootLogoDataCommand;
import com.landicorp.android.landibandb3sdk.services.commands.WriteBootLogoFileCommand;
import com.landicorp.android.landibandb3sdk.services.commands.WriteCardScriptDataCommand;
import com.landicorp.android.landibandb3sdk.services.commands.WriteCardScriptFileCommand;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * LKLBand代理类
 */
public class LDBandControllerProxy {
    /**
     * Holds the application context, not the caller's context. It is used to register and
     * unregister the firmware receiver and to reach the band singleton in cancelCommand.
     */
    private Context context;
    /**
     * Every request travels through this client's send. It is created in the constructor, but
     * binding to the service happens only in connectDevice.
     */
    private ServiceClient connector;
    /**
     * Static, so every proxy instance shares one connection listener. Each of
     * registerConnectListener and connectDevice replaces the listener that was stored before.
     */
    public static BluetoothConnectListener mBluetoothConnectListener;
    /**
     * Static, shared by all instances. setHeathDataChangeListener replaces it.
     */
    public static HeathDataChangeListener HealthDataChangelistener;
    /**
     * The BandTransport built in the constructor. getEMVTradeInterface hands it to the EMV
     * operator classes.
     */
    private EmvApi transport;
    /**
     * Static copy of the event-callback switch. It starts as true and setBTEvenCBFlag updates it.
     */
    public static boolean BTEventCBFlag = true;

    /**
     * Returns the same BandTransport instance on every call, so all EMV operators share one
     * transport.
     */
    public EmvApi getEMVTradeInterface() {
        return transport;
    }

    /**
     * 设置蓝牙连接中断时是否重连
     *
     * @param enabled true:重连
     */
    public void setReconnectFlag(boolean enabled) {
        // Writes a Boolean under message code 999 and key "reconnectFlag". The reply is discarded.
        MessageWriter request = new MessageWriter<>(999, "reconnectFlag");
        request.setValue(enabled);
        this.sendRequest(request);
    }

    /**
     * 设置蓝牙系统状态上报开关
     *
     * @param enabled true:打开
     */
    public void setBTEvenCBFlag(boolean enabled) {
        // The static copy is updated before the request goes out, so code that reads BTEventCBFlag
        // in this process sees the new value even if the message is never sent.
        LDBandControllerProxy.BTEventCBFlag = enabled;
        MessageWriter request = new MessageWriter<>(888, "bteventcbflag");
        request.setValue(enabled);
        this.sendRequest(request);
    }

    /**
     * Adapts the EmvApi calls to band commands. Each method fills in one command, sends it
     * synchronously through sendRequest, copies any reply bytes into the caller's stream, and
     * returns the command's result code.
     */
    private class BandTransport implements EmvApi {

        @Override
        public int getKernelVersion(int id, ByteArrayOutputStream buffer) {
            // The id becomes the version parameter. After the call, the version bytes from the
            // reply are appended to the caller's buffer.
            GetKernelVersionCommand command = new GetKernelVersionCommand();
            command.setVersionParam(id);
            sendRequest(command);

            try {
                // ByteArrayOutputStream.write appends, so a caller that reuses a stream gets the
                // new bytes after whatever it already held. An IOException is only printed, and
                // the result code is still returned.
                buffer.write(command.getVersionData().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return command.getResultCode();
        }

        @Override
        public int init() {
            // Sends a kernel status query with no parameters and returns only its result code.
            GetKernelStatusCommand command = new GetKernelStatusCommand();
            sendRequest(command);
            return command.getResultCode();
        }

        @Override
        public int getTradeLog(ByteArrayOutputStream buffer) {
            // Appends the trade log bytes from the reply to the buffer, then returns the result
            // code.
            GetTradeLogCommand command = new GetTradeLogCommand();
            sendRequest(command);

            try {
                buffer.write(command.getTradeLogs().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return command.getResultCode();
        }

        @Override
        public int addAidItem(byte[] buffer) {
            // This one-argument overload sends the whole parameter block as an AddAidCommand. The
            // two-argument overload uses a different command.
            AddAidCommand command = new AddAidCommand();
            command.setAidParam(buffer);
            sendRequest(command);
            return command.getResultCode();
        }

        @Override
        public int clearAids() {
            // Clears the AID list with a ClearAidCommand and returns the command's result code.
            ClearAidCommand command = new ClearAidCommand();
            sendRequest(command);
            return command.getResultCode();
        }

        @Override
        public int addPuk(byte[] block) {
            // Sends the public-key block as the PUK parameter. No reply data is copied, only the
            // result code is returned.
            AddPukCommand command = new AddPukCommand();
            command.setPukParam(block);
            sendRequest(command);

            return command.getResultCode();
        }

        @Override
        public int clearPuks() {
            // Clears stored public keys with a ClearPukCommand and returns the command's result
            // code.
            ClearPukCommand command = new ClearPukCommand();
            sendRequest(command);
            return command.getResultCode();
        }

        @Override
        public int addAidItem(byte[] command, int length) {
            // The byte array goes in as the AID, and the length argument is stored as the
            // part-select value, not as a byte count.
            AddAidItemCommand command_ = new AddAidItemCommand();
            command_.setAid(command);
            command_.setPartSelect(length);
            sendRequest(command_);
            return command_.getResultCode();
        }

        @Override
        public int startTrade(int type, int authMethod, byte[] expDate, int forceOnline, ByteArrayOutputStream buffer) {
            // The second argument, authMethod, is stored through setAmount. The expiry bytes
            // become the command date, and forceOnline is passed through unchanged.
            StartTradeCommand command = new StartTradeCommand();
            command.setTradeType(type);
            command.setAmount(authMethod);
            command.setDate(expDate);
            command.setForceOnline(forceOnline);
            sendRequest(command);
            try {
                // If the caller passes null, a local stream is created. The candidate AID bytes
                // are then written into that local stream and never reach the caller, while the
                // result code is still returned.
                if (buffer == null)
                    buffer = new ByteArrayOutputStream();
                buffer.write(command.getCandidateAids().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return command.getResultCode();
        }

        @Override
        public int continueTrade(int id, ByteArrayOutputStream buffer) {
            // Sends the index of the chosen candidate AID, then appends the candidate data from
            // the reply to the buffer.
            ContinueTradeCommand command = new ContinueTradeCommand();
            command.setAidIndex(id);
            sendRequest(command);

            try {
                buffer.write(command.getCandidateAids().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return command.getResultCode();
        }

        @Override
        public int secondIssuance(byte[] stream, ByteArrayOutputStream buffer) {
            // Sends the issuer data stream and appends the script result bytes from the reply to
            // the buffer.
            SecondIssuanceCommand command = new SecondIssuanceCommand();
            command.setIssueData(stream);
            sendRequest(command);

            try {
                buffer.write(command.getScriptData().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return command.getResultCode();
        }

        @Override
        public int stop() {
            // Sends a stop-trade command and returns its result code. No reply data is copied.
            StopTradeCommand command = new StopTradeCommand();
            sendRequest(command);
            return command.getResultCode();
        }

        @Override
        public int getDolData(byte[] data, ByteArrayOutputStream buffer) {

            // Sends the DOL request bytes and appends the DOL data returned by the band to the
            // buffer.
            GetDolDataCommand command = new GetDolDataCommand();
            command.setDolParam(data);
            sendRequest(command);
            try {
                buffer.write(command.getDolData().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return command.getResultCode();

        }

    }

    /**
     * --Constructor-- //获取bluetoothconnector对象
     */
    public LDBandControllerProxy(final Context context) {
        // Using the application context means the receivers registered later stay tied to the
        // application's lifetime rather than the caller's.
        this.context = context.getApplicationContext();

        // Only creates the client. Nothing is bound yet, so connectDevice must run before the
        // service can answer requests.
        this.connector = new ServiceClient(this.context, LDDeviceOperatorServices.class);
        transport = new BandTransport();
    }

    /**
     * 注册监听 registerConnectListener
     * 作用解释：注册监听
     * 传递参数： mBluetoothConnectListener
     */
    public void registerConnectListener(BluetoothConnectListener mBluetoothConnectListener) {
        // Stores the listener statically, replacing any earlier one. No message is sent to the
        // service.
        LDBandControllerProxy.mBluetoothConnectListener = mBluetoothConnectListener;
    }

    /**
     * 注册手环状态改变监听服务
     *
     * @param listener 监听器
     */
    public void setHeathDataChangeListener(HeathDataChangeListener listener) {
        // The listener is stored statically first, and then the service is notified.
        LDBandControllerProxy.HealthDataChangelistener = listener;

        // A one-off command: isReady is always true so it is always sent, it carries only message
        // code 146 with no data, and it ignores the reply.
        sendRequest(new BaseCommand() {

            @Override
            public Message buildMessage() {
                Message msg = Message.obtain();
                msg.what = 146;
                return msg;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void handleResult(Message msg) {
            }
        });
    }

    /**
     * 获取心率警告值
     */
    public int getHeartRateWarningValue() {
        // Reads an Integer under message code 117.
        MessageReader readRequest = new MessageReader<Integer>(117, "KEY_HEART_RATE_WARN_VALUE");

        sendRequest(readRequest);

        Integer value = (Integer) readRequest.getValue();
        // A reply with no value becomes -1, so callers can tell a missing reading from a real
        // warning value.
        if (value == null) {
            return -1;
        }
        return (int) value;
    }

    /**
     * 21.设置心率警告值
     *
     * @param value 心率警告值
     */

    public boolean setHeartRateWarningValue(byte value) {
        // Returns the command's own success flag rather than a result code.
        SetHeartRateWarnCommand command = new SetHeartRateWarnCommand();
        command.setWarnValue(value);
        sendRequest(command);
        return command.isWarnResult();
    }

    /**
     * 设置运动显示标志
     * 传递参数： byte flag 标志位
     */
    public void setRunningDisplayFlag(byte flag) {

        // Writes the flag boxed as a Byte under message code 118. The reply is ignored.
        MessageWriter request = new MessageWriter<Byte>(118, "KEY_RUNNING_DISPLAY_FLAG");
        request.setValue(Byte.valueOf(flag));

        this.sendRequest(request);
    }


    /**
     * 获取运动显示标志
     */
    public byte getRunningDisplayFlag() {
        // Reads under message code 119, which differs from the writer's code 118 even though both
        // use the same key. The returned Byte is unboxed.
        MessageReader readRequest = new MessageReader<Byte>(119, "KEY_RUNNING_DISPLAY_FLAG");

        sendRequest(readRequest);

        return (Byte) readRequest.getValue();
    }

    /**
     * 01 连接设备 connectDevice
     * 作用解释：连接蓝牙设备
     * 传递参数：address 蓝牙设备的MAC地址
     */
    public void connectDevice(final String address, final BluetoothConnectListener mBluetoothConnectListener) {
        /*
         * 保存接受连接监听对象
         */
        LDBandControllerProxy.mBluetoothConnectListener = mBluetoothConnectListener;

        // The address cannot be sent until the service is bound, so it is sent from the
        // onConnected callback. connectDevice returns before that happens.
        this.connector.bind(new ServiceClient.ConnectionCallback2() {
            @Override
            public void onConnected() {
                // Once bound, passes the target address to the service through a
                // SetAddressRequest.
                SetAddressRequest request = new SetAddressRequest();
                request.setAddress(address);
                sendRequest(request);
            }

            @Override
            public void onFailed() {
                // A bind failure is reported as disconnected with code 255. If no listener is
                // registered, the failure is silent.
                if (LDBandControllerProxy.mBluetoothConnectListener != null) {
                    LDBandControllerProxy.mBluetoothConnectListener
                            .isConnected(false, 255);
                }
            }
        });
    }



    /**
     * 02 连接设备 disconnectDevice
     * 作用解释：断开蓝牙连接
     */
    public void disconnectDevice() {
        // Sends the disconnect command. Nothing reports whether it succeeded.
        DisconnectDeviceCommand command = new DisconnectDeviceCommand();
        sendRequest(command);
    }


    /**
     * 同步连接设备 connectDeviceSync
     * 传递参数：address 蓝牙设备的MAC地址
     */
    public boolean connectDeviceSync(String address) {
        // Unlike connectDevice, this does not bind the connector. It relies on a binding that
        // already exists and returns the command's result flag.
        ConnectDeviceSyncCommand command = new ConnectDeviceSyncCommand();
        command.setAddress(address);
        sendRequest(command);
        return command.isResult();
    }

    /**
     * 监听连接状态 isDeviceConnect
     * 作用解释：监听连接状态（true：连接，false：未连接）
     */
    public boolean isDeviceConnect() {
        // Asks the service for the current connection state rather than keeping any state in the
        // proxy.
        GetConnectedRequest request = new GetConnectedRequest();
        sendRequest(request);
        return request.getConnected();
    }

    /**
     * 获取设备电量 getBattery
     * 作用解释：获取蓝牙设备电池电量
     */
    public int getBattery() {
        // Sends a GetBatteryRequest and returns the battery level that handleResult stored in it.
        GetBatteryRequest request = new GetBatteryRequest();
        sendRequest(request);
        return request.getBattery();
    }

    /**
     * 08.获取蓝牙信息
     */
    public LDDeviceInfo getDeviceInfo() {
        // Sends a GetDeviceInfoRequest and returns the LDDeviceInfo that handleResult stored in
        // it.
        GetDeviceInfoRequest request = new GetDeviceInfoRequest();
        sendRequest(request);
        return request.getDeviceInfo();
    }

    /**
     * 11. 估算热量，单位：百卡
     *
     * @param calParam 估算热量参数
     */
    public int getCalorie(LDCalCalorieParameter calParam) {
        // The figure is computed locally, with no message sent. isFemale is inverted because
        // estimateCalorie takes an isMan flag.
        long lCal = estimateCalorie(!calParam.isFemale(), calParam.getHeight(), calParam.getWeight(),
                calParam.getAge(), calParam.getRunsteps(), calParam.getWalksteps());
        // 百卡千卡需要四舍五入，合百卡千卡为一个字段，低两位为百卡，高位为千卡
        int hbCal = (int) (lCal % 1000) / 100;
        // The hundreds digit of lCal is read before dividing, then lCal is reduced to whole
        // thousands. Example: 12650 gives a hundreds digit of 6 and 12 thousands.
        lCal /= 1000;
        // Rounds half up on the hundreds digit: 12650 becomes 13, while 12450 has a hundreds digit
        // of 4 and stays 12.
        lCal += (hbCal <= 4 ? 0 : 1);
        return (int) lCal;
    }


    /**
     * 15. 查找设备
     *
     * @param param 参数
     */
    public void findDevice(byte[] param) {
        // Sends the raw parameter bytes unchanged. No result is read back.
        FindDeviceCommand command = new FindDeviceCommand();
        command.setFindParam(param);
        sendRequest(command);
    }

    /**
     * 16. 设置手环系统时间
     *
     * @param date 时间
     */
    public void setSysTime(Date date) {

        // Sends the Date to the band through a SetDateCommand. No result is read back.
        SetDateCommand setDateCommand = new SetDateCommand();
        setDateCommand.setDate(date);
        sendRequest(setDateCommand);
    }

    /**
     * 04 连接设备 bindingDevice
     * 作用解释：绑定
     * 传递参数：
     */
    public boolean bindingDevice(String strDevice) {
        // Returns the bound flag that the reply stored in the request.
        BindDeviceRequest request = new BindDeviceRequest();
        request.setDeviceAddress(strDevice);
        sendRequest(request);
        return request.getBound();
    }

    /**
     * 17. 设置运动目标
     *
     * @param goal 运动目标
     */
    public void setSportGoals(int goal) {
        // Sends the goal value. No result is returned to the caller.
        SetSportGoalsCommand command = new SetSportGoalsCommand();
        command.setGoals(goal);
        sendRequest(command);
    }

    /**
     * 18. 获取运动目标
     */
    public int getSportGoals() {
        // Returns the goal value that handleResult stored in the request.
        GetSportGoalsRequest request = new GetSportGoalsRequest();
        sendRequest(request);
        return request.getSportGoals();
    }

    /**
     * 19. 设置久坐提示
     *
     * @param remind 久坐提示参数
     */
    public void setSittingRemind(byte[] remind) {
        // Sends the reminder parameter bytes as given, with no conversion.
        SetSittingRemindCommand command = new SetSittingRemindCommand();
        command.setSittingRemind(remind);
        sendRequest(command);
    }
    /*
     * 20. 获取久坐提示
     */

    public byte[] getSittingRemind() {
        // Returns the raw sitting-reminder bytes that handleResult stored in the request.
        GetSittingRemindRequest request = new GetSittingRemindRequest();
        sendRequest(request);
        return request.getSittingRemind();
    }

    /**
     * 33. 获取有效运动标签类型索引 0x01 早晨运动 0x02 下午运动 0x04 晚上运动
     */
    public byte[] getEffectiveSportTagIndexs() {
        // Returns the raw tag bytes from the reply without decoding them.
        GetSportTagsRequest request = new GetSportTagsRequest();
        sendRequest(request);
        return request.getSportTags();
    }

    /**
     * 38. 获取当前运动数据
     */
    public LDSportRecord getCurrentSportRecord() {
        // Sends a GetCurrentSportRecordRequest and returns the LDSportRecord that handleResult
        // stored in it.
        GetCurrentSportRecordRequest request = new GetCurrentSportRecordRequest();

        sendRequest(request);
        return request.getSportRecord();
    }

    /**
     * 40. 获取步长
     */
    public LDStepSize getStepLength() {

        // Sends a GetStepSizeRequest and returns the LDStepSize that handleResult stored in it.
        GetStepSizeRequest request = new GetStepSizeRequest();
        sendRequest(request);
        return request.getStepSize();
    }

    /**
     * 42. 获取当前运动距离
     */
    public int getCurrentDistance() {
        // Sends a GetDistanceRequest and returns the distance value that handleResult stored in
        // it.
        GetDistanceRequest request = new GetDistanceRequest();
        sendRequest(request);
        return request.getDistance();
    }

    /**
     * 32.启动实时心率
     */
    public boolean startRealTimeHeartRate() {
        // Returns the command's started flag.
        StartRealtimeHeartRateCommand command = new StartRealtimeHeartRateCommand();
        sendRequest(command);
        return command.isStarted();
    }

    /**
     * 23.停止实时心率
     */
    public boolean stopRealTimeHeartRate() {

        // Returns the command's stopped flag.
        StopRealtimeHeartRateCommand command = new StopRealtimeHeartRateCommand();
        sendRequest(command);
        return command.isStopped();
    }

    /**
     * 49. 设置appdata数据
     *
     * @param appData appdata数据内容
     */
    public void setAppData(final String appData) {
        // A one-off command that sends code 145 with the string in a Bundle under
        // "KEY_GET_APPDATA". It is always ready and ignores the reply.
        sendRequest(new BaseCommand() {
            @Override
            public Message buildMessage() {
                Message message = Message.obtain();
                message.what = 145;
                Bundle data = new Bundle();
                data.putString("KEY_GET_APPDATA", appData);
                message.setData(data);
                return message;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void handleResult(Message result) {
            }
        });
    }

    /**
     * 50. 获取appdata数据
     */
    public String getAppData() {
        // Reads the app data back through a dedicated request class rather than a MessageReader.
        GetAppDataRequest request = new GetAppDataRequest();
        sendRequest(request);
        return request.getAppData();
    }

    /**
     * 51. 获取当前热量
     */
    public int getCurrentCalorie() {
        GetCalorieRequest request = new GetCalorieRequest();
        sendRequest(request);
        return request.getCalorie();
    }

    /**
     * 52. 获取历史运动数据
     *
     * @param historyIndex 索引
     */
    public LDSportRecord getHistorySportRecord(int historyIndex) {
        // The index selects which stored record the band returns.
        GetHistorySportRecordRequest request = new GetHistorySportRecordRequest();
        request.setHistoryIndex(historyIndex);
        sendRequest(request);
        return request.getHistorySportRecord();
    }

    /**
     * 53. 删除历史运动数据
     *
     * @param nIndex 删除索引
     */
    public void clearHistorySportRecord(int nIndex) {
        // Clears the stored sport record at the given index.
        ClearSportRecordCommand command = new ClearSportRecordCommand();
        command.setIndex(nIndex);
        sendRequest(command);
    }

    /**
     * 64.获取有效睡眠标签类型 0x01早晨睡眠 0x02下午睡眠 0x04晚上 ...
     */
    public byte[] getEffectiveSleepTagIndexs() {
        // Returns the raw sleep tag bytes from the reply without decoding them.
        GetSleepTagsRequest request = new GetSleepTagsRequest();
        sendRequest(request);
        return request.getSleepTags();
    }

    /**
     * 65.获取当前睡眠数据
     */
    public LDSleepRecord getCurrentSleepReocrd() {
        // Sends a GetCurrentSleepRecordRequest and returns the LDSleepRecord that handleResult
        // stored in it.
        GetCurrentSleepRecordRequest request = new GetCurrentSleepRecordRequest();
        sendRequest(request);
        return request.getSleepRecord();
    }

    /**
     * 67.获取历史睡眠数据
     *
     * @param nIndex 索引
     */
    public LDSleepRecord getHistorySleepRecord(int nIndex) {
        // The index selects which stored sleep record the band returns.
        GetHistorySleepRecordRequest request = new GetHistorySleepRecordRequest();
        request.setHistoryIndex(nIndex);
        sendRequest(request);
        return request.getHistorySleepRecord();
    }

    /**
     * 68.删除历史睡眠数据
     *
     * @param nIndex 索引
     */
    public void clearHistorySleepRecord(int nIndex) {
        // Clears the stored sleep record at the given index.
        ClearSleepRecordCommand command = new ClearSleepRecordCommand();
        command.setIndex(nIndex);
        sendRequest(command);
    }

    /**
     * 78.获取信息提醒
     */

    public byte[] getRemind() {
        // Converts the band's packed reminder bits into one byte per reminder type, indexed by
        // each type's external tag. A null reply is passed on as null.
        GetRemindRequest request = new GetRemindRequest();
        sendRequest(request);
        byte[] remind = request.getRemind();
        if (remind == null) {
            return null;
        }

        // Allocates eight slots per device byte. Each slot that a reminder type maps to gets 0 or
        // 1, and unmapped slots stay 0.
        byte[] result = new byte[remind.length * 8];
        // LDRemindType类 key为通讯接口的字节位定义，value为传输到外部的类型定义
        BitSet bitSet = BitSet.valueOf(ByteBuffer.wrap(remind));
        // 通讯数据按字节倒序排列，位索引需换算到对应字节上
        int _length = remind.length;
        int bitsLength = _length * 8;
        // Walks every LDRemindType. getLDTag gives the bit position in the device data, and
        // getLklTag gives the slot in the result.
        for (LDRemindType remindtype : LDRemindType.values()) {
            // Negative tags, and tags at or beyond the BitSet's capacity in bits, are skipped.
            if (remindtype.getLDTag() < 0 || remindtype.getLDTag() >= bitSet.size()) {
                continue;
            }
            // The device data counts bytes from the end, while BitSet numbers bits from the first
            // byte. For 4 bytes (32 bits) and LD tag 10: 32 - (1+1)*8 + 2 = 18, which is byte
            // index 2, bit 2.
            if (bitSet.get(bitsLength - (remindtype.getLDTag() / 8 + 1) * 8 + (remindtype.getLDTag() % 8))) {
                // Writes the extracted bit as 1 or 0 into the slot named by the type's external
                // tag.
                result[remindtype.getLklTag()] = 1;
            } else {
                result[remindtype.getLklTag()] = 0;
            }
        }
        return result;
    }

    /**
     * 79.设置信息提醒
     *
     * @param remind 信息提醒设置参数
     */
    public void setRemind(byte[] remind) {
        // A read-modify-write: the current reminder bits are fetched first, so bits that no
        // reminder type covers keep their current values.
        GetRemindRequest request = new GetRemindRequest();
        sendRequest(request);
        byte[] srcRemind = request.getRemind();
        // If the band returns no current value, nothing is sent and the request is silently
        // dropped.
        if (srcRemind == null) {
            return;
        }
        // 转为BitSet
        BitSet tem = BitSet.valueOf(srcRemind);

        // The byte length is kept so the rebuilt array can be forced back to the same size.
        int _length = srcRemind.length;
        int bitsLength = _length * 8;
        for (LDRemindType remindtype : LDRemindType.values()) {

            // Types whose external slot lies outside the caller's array, or whose LD tag is
            // negative, are left unchanged.
            if (remind.length <= remindtype.getLklTag() || remindtype.getLDTag() < 0) {
                continue;
            }
            // 修改对应位的值
            int bitIndex = bitsLength - (remindtype.getLDTag() / 8 + 1) * 8 + (remindtype.getLDTag() % 8);
            // The index math here matches getRemind. For example, 4 bytes and LD tag 10 address
            // bit 18.
            byte remindVal = remind[remindtype.getLklTag()];
            // Only 0 clears a bit and only 1 sets it. Any other value leaves the current bit as it
            // was.
            if (remindVal == 0) {
                tem.set(bitIndex, false);
            } else if (remindVal == 1) {
                tem.set(bitIndex, true);
            }
        }
        // 转回byte[],取低bytes.length位，防止转换后数据位增加
        byte[] resetRemind = Arrays.copyOf(tem.toByteArray(), srcRemind.length);
        // Sends the merged bits as a single write.
        SetRemindCommand command = new SetRemindCommand();
        command.setRemind(resetRemind);
        sendRequest(command);
    }

    /**
     * 87.获取提醒条件（个人信息）
     */

    public byte[] getBalanceRemind() {
        // Returns the raw reminder-condition bytes from the reply.
        GetBalanceRemindRequest request = new GetBalanceRemindRequest();
        sendRequest(request);
        return request.getBalanceRemind();
    }

    /**
     * 86.设置提醒条件（个人信息）
     *
     * @param byBalanceRemind 提醒条件
     */
    public void setBalanceRemind(byte[] byBalanceRemind) {
        // Sends the caller's bytes as given.
        SetBalanceRemindCommand command = new SetBalanceRemindCommand();
        command.setBalanceRemind(byBalanceRemind);
        sendRequest(command);
    }

    /**
     * 80. 设置电子闹钟
     *
     * @param nAlarmIndex 电子闹钟索引
     * @param alarmRecord 电子闹钟设置参数
     */
    public void setAlarmClock(int nAlarmIndex, LDAlarmClockRecord alarmRecord) {
        // The index selects which alarm slot the record is written to.
        SetAlarmCommand command = new SetAlarmCommand();
        command.setIndex(nAlarmIndex);
        command.setRecord(alarmRecord);
        sendRequest(command);
    }

    /**
     * 81. 获取电子闹钟
     *
     * @param nAlarmIndex 电子闹钟索引
     */
    public LDAlarmClockRecord getAlarmClock(int nAlarmIndex) {
        // Reads the alarm record stored at the given slot index.
        GetAlarmClockRequest request = new GetAlarmClockRequest();
        request.setAlarmIndex(nAlarmIndex);
        sendRequest(request);
        return request.getAlarmRecord();
    }

    /**
     * 83. 设置个人信息
     *
     * @param personalInfo 个人信息
     */
    public void setPersonalInfo(LDPersonalInfo personalInfo) {
        // Sends the LDPersonalInfo object through a SetPersonalInfoCommand. No result is read
        // back.
        SetPersonalInfoCommand command = new SetPersonalInfoCommand();
        command.setPersonalInfo(personalInfo);
        sendRequest(command);
    }

    /**
     * 84. 获取个人信息
     */
    public LDPersonalInfo getPersonalInfo() {
        // Returns the personal info object that handleResult filled from the reply.
        GetPersonalInfoRequest request = new GetPersonalInfoRequest();
        sendRequest(request);

        return request.getPersonalInfo();
    }

    /**
     * 85. 设置来电提醒
     *
     * @param callRemind 来电提醒
     */
    public void setCallRemind(byte[] callRemind) {

        // Sends the call-reminder bytes as given. No result is returned.
        SetCallRemindCommand command = new SetCallRemindCommand();
        command.setCallRemind(callRemind);
        sendRequest(command);
    }

    /**
     * 86. 设置短信提醒
     *
     * @param smsRemind 短信提醒
     */
    public void setSMSRemind(byte[] smsRemind) {
        // Sends the SMS reminder bytes as given. No result is returned.
        SetSmsRemindCommand command = new SetSmsRemindCommand();
        command.setSmsRemind(smsRemind);
        sendRequest(command);
    }

    /**
     * 87. 设置社交提醒
     *
     * @param socialRemind 社交提醒
     */
    public void setSocialRemind(byte[] socialRemind) {

        // Sends the social reminder bytes as given. No result is returned.
        SetSocialRemindCommand command = new SetSocialRemindCommand();
        command.setSocialRemind(socialRemind);
        sendRequest(command);
    }

    /**
     * 127.获取刷卡记录
     */
    public List<LDConsumeRecord> getLocalConsumeRecords() {

        // Returns the list of consume records that handleResult built from the reply.
        GetLocalConsumeRequest request = new GetLocalConsumeRequest();
        sendRequest(request);

        return request.getConsumeRecords();
    }

    /**
     * 133.删除刷卡记录
     */
    public void deleteLocalConsumeRecords() {

        // Sends the delete command. Nothing reports whether it succeeded.
        DeleteConsumeRecordsCommand command = new DeleteConsumeRecordsCommand();
        sendRequest(command);
    }

    /**
     * 139.获取心率记录
     */
    public List<LDHeartRateRecord> getLocalHeartRateRecord() {

        // Returns the heart-rate records that handleResult built from the reply.
        GetHeartRateRecordsRequest request = new GetHeartRateRecordsRequest();
        sendRequest(request);

        return request.getHeartRateRecords();
    }

    /**
     * 57.获取运动轨迹数据
     */
    public ArrayList<LDRunningRecord> getLocalRunningRecord() {
        // Returns the running records that handleResult built from the reply, typed as ArrayList.
        GetRunningRecordsRequest request = new GetRunningRecordsRequest();
        sendRequest(request);

        return request.getRunningRecords();
    }

    /**
     * 58.清除运动轨迹数据 成功返回true，失败返回false
     */
    public boolean clearRunningRecord() {
        // Returns the command's cleared flag.
        ClearRunningRecordsCommand command = new ClearRunningRecordsCommand();
        sendRequest(command);
        return command.isCleared();
    }

    /**
     * 144.清除心率解析数据 成功返回true，失败返回false
     */
    public boolean clearHeartRateRecord() {
        // Returns the command's cleared flag.
        ClearHeartRateRecordsCommand command = new ClearHeartRateRecordsCommand();
        sendRequest(command);
        return command.isCleared();

    }

    /**
     * The receiver registered by the most recent updateFirmware call. The receiver unregisters
     * itself when it sees a success or failure broadcast.
     */
    private FirmwareUpdateReceiver firmwareReceiver;
    /**
     * The callback that the receiver reports to. The receiver sets it to null after success or
     * failure, so later broadcasts are ignored.
     */
    private LDUpdateFirmwareListener updateListener;

    /**
     * 15. 升级固件
     *
     * @param address  设备地址
     * @param filePath 文件路径
     * @param listener 操作监听器
     */
    public void updateFirmware(final String address, final String filePath, LDUpdateFirmwareListener listener) {
        // The listener and receiver are set up before the command is sent, so no broadcast fired
        // during sending is missed.
        this.updateListener = listener;
        firmwareReceiver = new FirmwareUpdateReceiver();
        // One receiver is registered four times, once per action. A single unregisterReceiver
        // later removes all four registrations.
        context.registerReceiver(firmwareReceiver,
                new IntentFilter("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareStartBroadCast"));
        context.registerReceiver(firmwareReceiver,
                new IntentFilter("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress"));
        context.registerReceiver(firmwareReceiver,
                new IntentFilter("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess"));
        context.registerReceiver(firmwareReceiver,
                new IntentFilter("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed"));

        // The file path and device address travel in a single UpdateFirmwareCommand. Progress
        // arrives only through the broadcasts.
        UpdateFirmwareCommand command = new UpdateFirmwareCommand();
        command.setFilePath(filePath);
        command.setAddress(address);
        sendRequest(command);

    }

    /**
     * 104. 更新开机画面设置文件
     *
     * @param logoFile 开机画面设置文件
     */
    public void writeBootLogoFile(String logoFile) {

        // Passes the logo file string through a WriteBootLogoFileCommand. No result is returned.
        WriteBootLogoFileCommand command = new WriteBootLogoFileCommand();
        command.setLogoFile(logoFile);
        sendRequest(command);

    }

    /**
     * 105. 更新扣款脚本文件
     *
     * @param scriptFile 扣款脚本文件
     */
    public void writeCardScriptFile(String scriptFile) {
        // Passes the script file string through a WriteCardScriptFileCommand. No result is
        // returned.
        WriteCardScriptFileCommand command = new WriteCardScriptFileCommand();
        command.setScriptFile(scriptFile);
        sendRequest(command);
    }

    /**
     * 106. 更新开机画面设置文件
     *
     * @param logoData 开机画面设置数据
     */
    public void writeBootLogoData(byte[] logoData) {

        // Sends the logo as raw bytes instead of a file string.
        WriteBootLogoDataCommand command = new WriteBootLogoDataCommand();
        command.setLogoData(logoData);
        sendRequest(command);

    }

    /**
     * 107. 更新扣款脚本文件
     *
     * @param scriptData 扣款脚本数据
     */
    public void writeCardScriptData(byte[] scriptData) {
        // Sends the script as raw bytes instead of a file string.
        WriteCardScriptDataCommand command = new WriteCardScriptDataCommand();
        command.setScriptData(scriptData);
        sendRequest(command);
    }

    /**
     * 108. 获取扣款脚本配置文件数据
     */
    public LDCardScriptFile readCardScriptConfigFile() {
        // Returns the LDCardScriptFile object that handleResult built from the reply.
        ReadCardScriptCommand command = new ReadCardScriptCommand();
        sendRequest(command);
        return command.getCardScript();
    }

    /**
     * 110.重置充值
     */
    public void flushBalance() {
        // The no-argument overload sends a ResetRequest, not a FlushBalanceCommand.
        ResetRequest request = new ResetRequest();
        sendRequest(request);
    }

    /**
     * 111.刷新充值
     *
     * @param entries 充值
     */
    public void flushBalance(List<LDAIDEntry> entries) {
        // The list of entries is handed to the command as given.
        FlushBalanceCommand command = new FlushBalanceCommand();
        command.setBalanceEntries(entries);
        sendRequest(command);
    }

    /**
     * 212.APDU调试命令
     *
     * @param icSlotTypeEnum  ic卡类型
     * @param byCommand　命令数据
     */
    public byte[] execApdu(ICCardSlot icSlotTypeEnum, byte[] byCommand) {
        // Only the command bytes are sent. The response bytes come from the command after the
        // reply is handled.
        ExecApduCommand command = new ExecApduCommand();
        command.setApduParam(byCommand);
        sendRequest(command);
        return command.getApduResult();
    }

    /**
     * 208./上电复位
     *
     * @param mType ic卡类型
     */
    public byte[] powerOn(ICCardSlot mType) {
        // Sends a power-on command and returns the bytes the band answers with. icTransfer calls
        // this before each trade.
        PowerSeAtrCommand command = new PowerSeAtrCommand();
        sendRequest(command);
        return command.getPowerSeAtr();
    }

    /**
     * 209.下电
     *
     * @param mType ic卡类型
     */
    public void powerOff(ICCardSlot mType) {
        // Sends a power-off command. Nothing reports whether it succeeded.
        PowerOffCommand command = new PowerOffCommand();
        sendRequest(command);
    }

    /**
     * 214.写SEL 7816卡
     *
     * @param page 页地址
     * @param data 待写数据
     */
    public boolean writeSEL7816(byte page, byte[] data) {
        // The page is set before the data, and the command's success flag is returned.
        Write7816Command command = new Write7816Command();
        command.setPage(page);
        command.setData(data);
        sendRequest(command);

        return command.isSuccess();
    }

    /**
     * 215.读SEL 7816卡
     *
     * @param page 页地址
     */
    public byte[] readSEL7816(byte page) {
        // Returns the response bytes read from the given page.
        ReadCard7816Command command = new ReadCard7816Command();
        command.setPage(page);
        sendRequest(command);

        return command.getResponse();
    }

    /**
     * 设置蓝牙速度
     *
     * @param btSpeed 连接模式
     */
    public void setBTSpeed(byte btSpeed) {
        // Sends the speed byte to the band. Automatic adjustment is a separate switch, set by
        // setAutoBTspeed.
        SetBtSpeedCommand command = new SetBtSpeedCommand();
        command.setSpeed(btSpeed);
        sendRequest(command);

    }

    /**
     * 自动调整蓝牙速度
     *
     * @param enable true:自动调整蓝牙速度
     */
    public void setAutoBTspeed(boolean enable) {
        // Writes a static field on the service class directly. No message goes to the service.
        LDDeviceOperatorServices.autoAdjustBTSpeed = enable;
    }

    /**
     * 设置商户名称
     *
     * @param merchantName 商户名称
     */
    public void setMerchantName(String merchantName) {
        // Sends the merchant name through a SetMerchantNameCommand. No result is returned.
        SetMerchantNameCommand command = new SetMerchantNameCommand();
        command.setMerchantName(merchantName);
        sendRequest(command);
    }

    /**
     * 设置批次号
     *
     * @param batchNo 批次号
     */
    public void setBatchNum(String batchNo) {
        // Sends the batch number string through a SetBatchNoCommand. No result is returned.
        SetBatchNoCommand command = new SetBatchNoCommand();
        command.setBatchNo(batchNo);
        sendRequest(command);
    }

    /**
     * 获取批次号
     *
     * @return 批次号
     */
    public String getBatchNum() {
        // Returns the batch number string that handleResult stored in the request.
        GetBatchNoRequest request = new GetBatchNoRequest();
        sendRequest(request);
        return request.getBatchNo();
    }

    /**
     * 获取午休时间段
     *
     * @return 午休时间段
     */
    public byte[] getNoonBreak() {
        // Message code 83. The key includes trailing spaces and is sent exactly as written.
        MessageReader request = new MessageReader<byte[]>(83, "KEY_GET_NOONBREAK     ");
        sendRequest(request);
        return (byte[]) request.getValue();
    }

    /**
     * 设置午休时间
     *
     * @param noonBreak 午休时间
     */
    public void setNoonBreak(byte[] noonBreak) {
        // Message code 84. The key likewise keeps its trailing spaces.
        MessageWriter msg = new MessageWriter<byte[]>(84, "KEY_SET_NOONBREAK     ");
        msg.setValue(noonBreak);
        sendRequest(msg);
    }

    /**
     * 获取抬手亮屏时间段
     *
     * @return 抬手亮屏时间段
     */
    public byte[] getHandUpCtrl() {
        // Message code 85. The reply value is cast to byte[].
        MessageReader request = new MessageReader<byte[]>(85, "KEY_GET_HANDUPCTRL    ");
        sendRequest(request);
        return (byte[]) request.getValue();
    }

    /**
     * 设置抬手亮屏
     *
     * @param handUpCtrl 抬手亮屏
     */
    public void setHandUpCtrl(byte[] handUpCtrl) {
        // Message code 86. The bytes are written as given.
        MessageWriter msg = new MessageWriter<byte[]>(86, "KEY_SET_HANDUPCTRL    ");
        msg.setValue(handUpCtrl);
        sendRequest(msg);
    }

    /**
     * 设置亮屏时间
     *
     * @param lightTime 亮屏时间（秒）
     */
    public void setHandUpCtrlLightTime(int lightTime) {
        // Message code 90. The int is boxed as an Integer.
        MessageWriter msg = new MessageWriter<Integer>(90, "KEY_SET_HANDUPCTRL_LIGHTTIME");
        msg.setValue(lightTime);
        sendRequest(msg);
    }

    /**
     * 获取抬手亮屏时间
     *
     * @return 抬手亮屏时间（秒）
     */
    public int getHandUpCtrlLightTime() {
        MessageReader request = new MessageReader<Integer>(91, "KEY_GET_HANDUPCTRL_LIGHTTIME");
        sendRequest(request);
        Integer time = (Integer) request.getValue();
        // A reply with no value becomes -1 rather than 0.
        if (time == null) {
            return -1;
        }
        return (int) time;
    }

    /**
     * 设置触摸亮屏时间
     *
     * @param lightTime 触摸亮屏时间
     */
    public void setTouchBackLightTime(int lightTime) {
        // Message code 92. The same key is used for both reading and writing.
        MessageWriter msg = new MessageWriter<Integer>(92, "KEY_TOUCHBACK_LIGHTTIME");
        msg.setValue(lightTime);
        sendRequest(msg);
    }

    /**
     * 获取触摸亮屏时间
     *
     * @return 触摸亮屏时间
     */
    public int getTouchBackLightTime() {
        MessageReader request = new MessageReader<Integer>(93, "KEY_TOUCHBACK_LIGHTTIME");
        sendRequest(request);
        Integer time = (Integer) request.getValue();
        // Reads under message code 93. A missing value is returned as -1.
        if (time == null) {
            return -1;
        }
        return (int) time;
    }

    /**
     * 设置系统休眠时间
     *
     * @param hour 时
     * @param min  分
     * @param sec  秒
     */
    public void setSysDormantTime(int hour, int min, int sec) {
        // Packs the time as a three-element int array in hour, minute, second order.
        int[] time = {hour, min, sec};
        MessageWriter msg = new MessageWriter<int[]>(87, "KEY_SET_SYSDORMANTTIME");
        msg.setValue(time);
        sendRequest(msg);
    }

    /**
     * 设置显示属性
     *
     * @param flag 属性
     */
    public void setDisplayFlag(byte flag) {
        // Writes under message code 89. The reader in getDisplayFlag uses code 88.
        MessageWriter msg = new MessageWriter<Byte>(89, "KEY_SET_DISPLAYFLAG   ");
        msg.setValue(flag);
        sendRequest(msg);
    }

    /**
     * 获取显示属性
     *
     * @return 显示属性
     */
    public byte getDisplayFlag() {
        MessageReader request = new MessageReader<Byte>(88, "KEY_GET_DISPLAYFLAG   ");
        sendRequest(request);
        // Reads under message code 88. The Byte is unboxed on return.
        return (Byte) request.getValue();
    }

    /**
     * 56.获取实时心率
     */
    public int getHeartRate() {
        // Sends a GetHeartRateRequest and returns the heart rate that handleResult stored in it.
        GetHeartRateRequest request = new GetHeartRateRequest();
        sendRequest(request);
        return request.getHeartRate();
    }


    /**
     * 114. 恢复数据
     *
     * @param types 恢复数据种类
     */
    public void restoreFactory(int[] types) {
        // The type array is passed to the command unchanged.
        RestoreFactoryCommand command = new RestoreFactoryCommand();
        command.setTypes(types);
        sendRequest(command);
    }

    /**
     * 213. 取消命令执行
     */
    public void cancelCommand() {
        // Cancels in two places: first on the band singleton in this process, then by sending a
        // CancelCommand through the service.
        LakalaBand.getInstance(context).cancelCommand();

        CancelCommand command = new CancelCommand();
        sendRequest(command);

    }

    /**
     * 121.获取EMV交易记录
     *
     * @param num 获取记录条数
     */
    public List<LDEMVTradeRecord> GetEMVLog(String num) {
        // The record count is passed as a string parameter.
        GetEmvLogRequest request = new GetEmvLogRequest();
        request.setEmvLogParam(num);
        sendRequest(request);
        return request.getEmvLogs();
    }

    /**
     * 16. 获取PBOC账户
     *
     * @param AIDIndex PBOC账户AID索引
     */
    public LDEMVAccountInfo getPBOCAccountInfo(String AIDIndex) {
        // Builds a one-shot info operator on the shared transport. start returns the account info
        // it gathered, and that object is returned as is.
        LDEMVGetInfoOperator getpboc = new LDEMVGetInfoOperator(getEMVTradeInterface());
        getpboc.setAID(AIDIndex);
        LDEMVAccountInfo accountInfo = getpboc.start();
        return accountInfo;
    }

    /**
     * 发送命令
     */
    private boolean sendRequest(BaseCommand request) {
        // An unready command is not sent and handleResult is not called, so its getters return
        // whatever they held before.
        if (!request.isReady())
            return false;

        // handleResult receives the Message that send returns. The result getters read right after
        // sendRequest therefore reflect that reply.
        Message msg = request.buildMessage();
        Message ret = connector.send(msg);
        request.handleResult(ret);

        return true;
    }

    /**
     * Filled in step by step during an icTransfer trade, then passed to the caller's flow
     * listener. Each trade replaces it.
     */
    private LDPBOCAccountInfo accountInfo;
    /**
     * The operator for the current trade. setSelectApplicationAid, doSecondIssuance and emvFinish
     * all use it, so they need icTransfer to have run first.
     */
    private LDEMVTradeOperator tradeOperator;

    /**
     * 估算卡路里
     *
     * @return 估算的卡路里 千
     */
    private long estimateCalorie(boolean isMan, int height, int weight, int age, int runStepNumbers,
                                 int walkStepNumbers) {
        // The estimate scales step counts by weight and height against a reference height: 170 for
        // men, 160 for women. Running steps count 1.3 times as much as walking steps.
        double heat;
        if (isMan) {
            // The walking part is computed in long integer arithmetic, which avoids int overflow
            // but truncates each division. Example: 1000 steps, weight 60, height 170 gives
            // 1000*40*60*170/170/60 = 40000.
            double walk = (double) (walkStepNumbers * 40L * weight * height / 170L / 60L);
            // The running part uses doubles. The same figures with 1000 running steps give 52000.
            double run = (double) runStepNumbers * 1.3 * 40.0 * weight * height / 170.0 / 60.0;
            heat = walk + run;
        } else {
            double walk = (double) (walkStepNumbers * 40L * weight * height / 160L / 60L);
            double run = (double) runStepNumbers * 1.3 * 40.0 * weight * height / 160.0 / 60.0;
            // The female result is scaled by 0.9. Example: 1000 walking steps, weight 60, height
            // 160 gives 40000 * 0.9 = 36000, which getCalorie reports as 36.
            heat = (walk + run) * 0.9;
        }

        // Casting to long drops any fractional part.
        return (long) heat;
    }

    /**
     * 21. PBOC金融类交易（指定IC卡槽）
     *
     * @param AIDIndex      AID索引
     * @param transType     交易类型ID
     * @param authorizedAmt 授权金额
     */
    public void icTransfer(final String AIDIndex, int transType, String authorizedAmt,
                           final LDLKLEMVFlowListener flowListener) {
        // 交易前对IC_SLOT_SLE上电一次
        powerOn(ICCardSlot.IC_SLOT_SLE);

        // Each call replaces the operator from the previous trade, which the later completion
        // calls then no longer reach.
        tradeOperator = new LDEMVTradeOperator(getEMVTradeInterface());
        tradeOperator.setAID(AIDIndex);
        tradeOperator.setAmount(authorizedAmt);
        tradeOperator.setTransType(transType);
        // A fresh account info object for this trade. The callbacks below fill it in before it
        // goes to the caller.
        accountInfo = new LDPBOCAccountInfo();

        // Adapts the operator's EMV callbacks to the caller's flowListener. Exceptions thrown by
        // the caller's listener are mostly caught and printed.
        tradeOperator.setEMVFlowListener(new LDEMVFlowListener() {

            @Override
            public void onRequestSelectApplication(List<LDCandidateAID> candidateApps,
                                                   CompleteSelectApplicationListener completeSelectApplicationListener) {
                try {
                    // Only the account info is passed on, not the candidate list. The caller
                    // answers by calling setSelectApplicationAid, which completes the selection
                    // through the operator.
                    flowListener.onRequestSelectApplication(accountInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestCardholderAuthentication(LDCardHolderAuthenticationData cardholderAuthData,
                                                          CompleteCardholderAuthenticationListener completeCardHolderAuthenticationListener) {
                // Copies the card data from the authentication step into the account info. That
                // info is later sent with the online request.
                accountInfo.setAcctNo(cardholderAuthData.getPan());
                accountInfo.setCardSequenceNumber(cardholderAuthData.getPanSN());
                accountInfo.setSecondTrackData(cardholderAuthData.getSecondTrackData());
                accountInfo.setExpiredDate(cardholderAuthData.getExpireDate());
                accountInfo.setCurrencyCode(cardholderAuthData.getCurrencyCode());
                // Each of the three listed methods completes authentication at once, with no PIN
                // entry here. For any other method this callback does nothing.
                switch (cardholderAuthData.getAuthMethod()) {
                    case LD_CARDHOLDER_AUTH_METHOD_PIN:
                        try {
                            completeCardHolderAuthenticationListener.onCompleteCardholderAuthentication();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case LD_CARDHOLDER_AUTH_METHOD_NO_AUTH:
                        completeCardHolderAuthenticationListener.onCompleteCardholderAuthentication();
                        break;
                    case LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL:
                        completeCardHolderAuthenticationListener.onCompleteCardholderAuthentication();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onRequestOnlineAuthentication(byte[] emvData,
                                                      CompleteOnlineAuthenticationListener completeOnlineAuthenticationListener) {

                try {
                    // The EMV data is stored as field 55 before the caller is asked to go online.
                    // The caller answers by calling doSecondIssuance.
                    accountInfo.setField55Data(emvData);
                    flowListener.onRequestOnline(accountInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEMVSuccess(Bundle bundle) {
                try {
                    // Reports success, together with the result bundle, to the caller.
                    flowListener.onEmvFinished(true, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEMVFailed(int reason, String description) {
                try {
                    // Passes the failure reason and description to the caller's error callback.
                    flowListener.otherError(reason, description);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the flow. Its callbacks then drive the caller's listener.
        tradeOperator.start();
    }

    /**
     * 22.设置选择应用的AID
     *
     * @param aid AID
     */
    public void setSelectApplicationAid(String aid) {
        // The hex string is converted to bytes for the candidate AID. tradeOperator must have been
        // set by icTransfer first.
        LDCandidateAID lklaid = new LDCandidateAID();
        lklaid.setAID(ByteUtils.hex2byte(aid));
        // Completes selection through the listener that the operator kept from
        // onRequestSelectApplication.
        tradeOperator.getComplteSelectApplicationListener().onCompleteSelectionApplication(lklaid);
    }

    /**
     * 23.发起二次授权
     *
     * @param issueSript_tag9F18 9F18
     * @param issueSript_tag86   86
     */
    public void doSecondIssuance(String issueSript_tag9F18, String issueSript_tag86) {
        LDIssueData mData = new LDIssueData();
        // Parses the hex string as BER-TLV into a map keyed by tag hex strings.
        Map<String, BERTLV> tlvmap = TlvUtils.parseTLV(ByteUtils.hexString2ByteArray(issueSript_tag86));
        // If the data cannot be parsed, the trade is interrupted and no issuer data is sent.
        if (tlvmap == null) {
            tradeOperator.interrupt();
            return;
        }
        BERTLV tlv89 = tlvmap.get("89");
        BERTLV tlv91 = tlvmap.get("91");
        BERTLV tlv71 = tlvmap.get("71");
        BERTLV tlv72 = tlvmap.get("72");
        StringBuilder sb = new StringBuilder();
        // Every issuer data block starts with this fixed hex prefix, followed by the tags found
        // below.
        sb.append("8a023030");
        // Tags are re-encoded in a fixed order: 89, 91, 71, 72. A tag is skipped if it is missing
        // or has zero length.
        if (tlv89 != null && tlv89.getTLVLength() > 0)
            sb.append(ByteUtils.byteArray2HexString(tlv89.toBERTLVByteArray()));
        if (tlv91 != null && tlv91.getTLVLength() > 0)
            sb.append(ByteUtils.byteArray2HexString(tlv91.toBERTLVByteArray()));
        if (tlv71 != null && tlv71.getTLVLength() > 0)
            sb.append(ByteUtils.byteArray2HexString(tlv71.toBERTLVByteArray()));
        if (tlv72 != null && tlv72.getTLVLength() > 0)
            sb.append(ByteUtils.byteArray2HexString(tlv72.toBERTLVByteArray()));
        // Converts the built hex string back to bytes and completes online authentication through
        // the listener that the operator kept.
        mData.setIssueData(ByteUtils.hexString2ByteArray(sb.toString()));
        tradeOperator.getCompleteOnlineAuthenticationListener().onCompleteOnlineAuthentication(mData);
    }

    /**
     * 24.EMV交易完成
     *
     * @param isComplete isComplete
     */
    public void emvFinish(boolean isComplete) {
        // Interrupts the current trade operator. tradeOperator must have been set by icTransfer
        // first.
        tradeOperator.interrupt();
    }

    /**
     * Turns the four firmware broadcasts into calls on updateListener. The instance unregisters
     * itself after success or failure.
     */
    private class FirmwareUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An action not listed below keeps the value -1, which matches no case and is ignored.
            int msgType = -1;
            String action = intent.getAction();

            // 0:开始 1:进度 2:成功 3:失败
            if (action.equals("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareStartBroadCast")) {
                msgType = 0;
            } else if (action.equals("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress")) {
                msgType = 1;
            } else if (action.equals("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess")) {
                msgType = 2;
            } else if (action.equals("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed")) {
                msgType = 3;
            }

            switch (msgType) {
                case 0:
                    // The start broadcast is received but not reported to the listener.
                    break;
                case 1: {
                    if (updateListener != null) {
                        // A progress broadcast with no extra reports 0.
                        float progress = intent.getFloatExtra("UPDATE_FIRMWARE_PROGRESS_KEY",
                                0);
                        updateListener.updateProgress(progress);
                    }

                    break;
                }
                case 2: {
                    if (updateListener != null) {
                        updateListener.updateComplete();
                    }
                    // The listener is cleared and the receiver removed even when no listener was
                    // set.
                    updateListener = null;
                    // One unregisterReceiver call removes all four filter registrations that
                    // updateFirmware made.
                    LDBandControllerProxy.this.context.unregisterReceiver(this);
                    break;
                }
                case 3: {
                    if (updateListener != null) {
                        // A failure broadcast with no error extra reports 255.
                        int error = intent.getIntExtra("UPDATE_FIRMWARE_ERROR_RESULT_KEY",
                                255);
                        Log.e("LDLKLProxy", "Update Failed:" + error);
                        updateListener.updateError(error);
                    }
                    updateListener = null;
                    // As on success, the receiver removes itself, so later failure broadcasts
                    // reach nothing.
                    LDBandControllerProxy.this.context.unregisterReceiver(this);
                    break;
                }
            }
        }

    }
}
