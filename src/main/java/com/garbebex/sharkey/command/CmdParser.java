/*
 * Decodes one raw frame from the BLE link into a typed response by building a chain of response
 * decoders and handing the frame to the head. Each link compares the frame's first byte with its
 * own pair id. The first link that matches fills in its own fields and returns itself; otherwise
 * the frame moves on to the next link. A frame that no link accepts, or that fails the header
 * checks, yields null.
 */
package com.garbebex.sharkey.command;

import com.garbebex.sharkey.device.command.ApduResponse;
import com.garbebex.sharkey.device.command.CallReminderResult;
import com.garbebex.sharkey.device.command.ChangeDeviceNameResp;
import com.garbebex.sharkey.device.command.ChangeLanguageResult;
import com.garbebex.sharkey.device.command.DeviceNameResp;
import com.garbebex.sharkey.device.command.ElecQueryResult;
import com.garbebex.sharkey.device.command.ErrorResp;
import com.garbebex.sharkey.device.command.EventReminderResult;
import com.garbebex.sharkey.device.command.GetCityCodeResult;
import com.garbebex.sharkey.device.command.ForwardResp;
import com.garbebex.sharkey.device.command.HandshakeResp;
import com.garbebex.sharkey.device.command.InitResp;
import com.garbebex.sharkey.core.ble.command.impl.PairResp;
import com.garbebex.sharkey.device.command.PedoReadResult;
import com.garbebex.sharkey.device.command.SetAlarmResult;
import com.garbebex.sharkey.device.command.SetPedoAimResult;
import com.garbebex.sharkey.device.command.SetTimeResult;
import com.garbebex.sharkey.device.command.SleepResult;
import com.garbebex.sharkey.device.command.SmsReminderResult;
import com.garbebex.sharkey.device.command.SnResp;
import com.garbebex.sharkey.device.command.SpeedResp;
import com.garbebex.sharkey.device.command.VersionResp;
import com.garbebex.sharkey.core.ble.command.impl.sport.SportResp;
import com.garbebex.sharkey.core.ble.command.impl.ext.ExtResp;

public class CmdParser implements RespParser {

    @Override
    public SharkeyResp parse(byte[] data) {
        HandshakeResp hsResp = new HandshakeResp();
        SnResp snResp = new SnResp();
        DeviceNameResp devNameResp = new DeviceNameResp();
        VersionResp versionResp = new VersionResp();

        SleepResult sleepResult = new SleepResult();
        SetAlarmResult setAlarmResult = new SetAlarmResult();
        SetTimeResult setTimeResult = new SetTimeResult();
        EventReminderResult eventRemResult = new EventReminderResult();
        ChangeLanguageResult languResult = new ChangeLanguageResult();
        ChangeDeviceNameResp changeNameResult = new ChangeDeviceNameResp();
        ElecQueryResult elecResult = new ElecQueryResult();
        SetPedoAimResult pedoResult = new SetPedoAimResult();
        PairResp pairResp = new PairResp();
        ApduResponse apduResp = new ApduResponse();
        SportResp sportResult = new SportResp();
        SpeedResp speedResult = new SpeedResp();
        SmsReminderResult smsResult = new SmsReminderResult();
        CallReminderResult callResult = new CallReminderResult();
        InitResp initResult = new InitResp();
        PedoReadResult pedoReadResp = new PedoReadResult();
        ExtResp extResp = new ExtResp();
        ForwardResp forwardResp = new ForwardResp();
        GetCityCodeResult cityResp = new GetCityCodeResult();
        ErrorResp errorResp = new ErrorResp();

        // Order matters only where two links share a pair id, since the first match wins.
        // ErrorResp sits last, so any earlier link with the same pair id would shadow it.
        hsResp.setNext(snResp);
        snResp.setNext(devNameResp);
        devNameResp.setNext(versionResp);
        versionResp.setNext(sleepResult);
        sleepResult.setNext(setAlarmResult);
        setAlarmResult.setNext(setTimeResult);
        setTimeResult.setNext(eventRemResult);
        eventRemResult.setNext(languResult);
        languResult.setNext(changeNameResult);
        changeNameResult.setNext(elecResult);
        elecResult.setNext(pedoResult);
        pedoResult.setNext(pairResp);
        pairResp.setNext(apduResp);
        apduResp.setNext(sportResult);
        sportResult.setNext(speedResult);
        speedResult.setNext(smsResult);
        smsResult.setNext(callResult);
        callResult.setNext(initResult);
        initResult.setNext(pedoReadResp);
        pedoReadResp.setNext(extResp);

        extResp.setNext(forwardResp);
        forwardResp.setNext(cityResp);
        cityResp.setNext(errorResp);
        // A null tail makes the last link log the unknown type and return null, which
        // CmdTransceiver.onBleData then drops.
        errorResp.setNext(null);
        // The result is the matched link itself, so each frame gives the caller a new response
        // object.
        return hsResp.parse(data);
    }

}
