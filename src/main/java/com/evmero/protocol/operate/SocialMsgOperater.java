/*
 * Configures and reads a watch's per-app notification switches and pushes notification content to
 * it over BLE. settingSocialMsg encodes a FunctionSocailMsgData into a 20-byte 0xAD command, and
 * readSocialMsg sends the read request. The device's reply goes through handler, which decodes it
 * with the same byte positions, notifies the listener and stores the result. sendSocialMsgContent
 * builds packets using total and nickname lengths read from VpSpGetUtil and sends no more than
 * that stored total.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpContentUtil;

import java.util.List;

public class SocialMsgOperater extends VPOperateAbstarct {
    ISocialMsgDataListener socialMsgDataListener;
    /**
     * Second byte of the command built by settingSocialMsg; getSocialMsgCmd documents 0x01 as the
     * setting operation.
     */
    byte setting = 0x01;

    @Override
    public void settingSocialMsg(final BluetoothClient client, final String mac, BleWriteResponse writeResponse, FunctionSocailMsgData data) {
        super.send(getSocialMsgCmd(data,setting),client,mac,writeResponse);
    }
    @Override
    public void readSocialMsg(BluetoothClient client,String mac,BleWriteResponse writeResponse) {
        super.send(VPProfile.DEVICE_MSG_FUNCTION_READ,client,mac,writeResponse);

    }
    @Override
    public void sendSocialMsgContent(BluetoothClient client,String mac,BleWriteResponse writeResponse,ContentSetting contentSetting) {
        // Any exception while building the packets, including a ClassCastException from a setting
        // of the wrong type, is printed and leaves list null, so nothing is sent.
        List<byte[]> list = null;
        try {
            list = getListByte(contentSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != list && !(list.isEmpty())) {
            int allLength = contentSetting.getAllLength();
            for (int i = 0; i < list.size(); i++) {
                // Only the first allLength packets are sent: with 5 packets and a total of 3,
                // packets 0 to 2 go out, and a total of 0 sends nothing. getListByte has just
                // written the stored total into contentSetting.
                if (i<allLength){
                    super.send(list.get(i),client,mac,writeResponse);
                }
            }
        }
    }

    @Override
    public void handler(byte[] value,IListener listener){
        // The cast throws ClassCastException if the listener is not an ISocialMsgDataListener; the
        // stored listener is the one handler(byte[]) uses.
        this.socialMsgDataListener= (ISocialMsgDataListener) listener;
        handler(value);
    }
    @Override
    public void handler(byte[] value){
        // The decoded data is delivered first and then saved through VpSpSaveUtil with the
        // inherited mContext.
        FunctionSocailMsgData funtionData = handlerSocialMsgSupport(value);
        socialMsgDataListener.onSocialMsgSupportDataChange(funtionData);
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionAD(funtionData);
    }

    /**
     * 支持的社交功能
     */
    private FunctionSocailMsgData handlerSocialMsgSupport(byte[] data) {
        FunctionSocailMsgData socialMsgData = new FunctionSocailMsgData();
        // A reply shorter than 20 bytes yields a new FunctionSocailMsgData that is still delivered
        // and saved.
        if (data.length < 20) return socialMsgData;
        byte phoneCmd = data[2];
        byte smsCmd = data[3];
        byte wechatCmd = data[4];
        byte qqCmd = data[5];
        byte sinaCmd = data[6];
        byte facebookCmd = data[7];
        byte twitterCmd = data[8];
        byte flickCmd = data[9];
        byte linkinCmd = data[10];
        byte whatsupCmd = data[11];
        byte lineCmd = data[12];
        byte insCmd = data[13];
        byte snapCmd = data[14];
        byte skypeCmd = data[15];
        byte gmailCmd = data[16];
        // Bytes 17 and 18 are not read; byte 19 holds the status for other apps.
        byte otherCmd = data[19];

        // Phone and SMS never become UNSUPPORT: 1 maps to SUPPORT_OPEN and every other value, 0
        // included, maps to SUPPORT_CLOSE. The other apps go through getFunctionStatus, where 0 or
        // an unknown value means UNSUPPORT.
        if (phoneCmd == 1) {
            socialMsgData.setPhone(EFunctionStatus.SUPPORT_OPEN);
        } else if (phoneCmd == 2) {
            socialMsgData.setPhone(EFunctionStatus.SUPPORT_CLOSE);
        }else{
            socialMsgData.setPhone(EFunctionStatus.SUPPORT_CLOSE);
        }

        if (smsCmd == 1) {
            socialMsgData.setMsg(EFunctionStatus.SUPPORT_OPEN);
        } else if (smsCmd == 2) {
            socialMsgData.setMsg(EFunctionStatus.SUPPORT_CLOSE);
        }else{
            socialMsgData.setMsg(EFunctionStatus.SUPPORT_CLOSE);
        }
        socialMsgData.setWechat(getFunctionStatus(wechatCmd));
        socialMsgData.setQq(getFunctionStatus(qqCmd));
        socialMsgData.setSina(getFunctionStatus(sinaCmd));
        socialMsgData.setFacebook(getFunctionStatus(facebookCmd));
        socialMsgData.setTwitter(getFunctionStatus(twitterCmd));
        socialMsgData.setFlickr(getFunctionStatus(flickCmd));
        socialMsgData.setLinkin(getFunctionStatus(linkinCmd));
        socialMsgData.setWhats(getFunctionStatus(whatsupCmd));
        socialMsgData.setLine(getFunctionStatus(lineCmd));
        socialMsgData.setInstagram(getFunctionStatus(insCmd));
        socialMsgData.setSnapchat(getFunctionStatus(snapCmd));
        socialMsgData.setSkype(getFunctionStatus(skypeCmd));
        socialMsgData.setGmail(getFunctionStatus(gmailCmd));
        socialMsgData.setOther(getFunctionStatus(otherCmd));
        return socialMsgData;
    }

    /**
     * Reverses getcmd for 0, 1 and 2.
     */
    private EFunctionStatus getFunctionStatus(byte status) {
        if (status == 0) {
            return EFunctionStatus.UNSUPPORT;
        } else if (status == 1) {
            return EFunctionStatus.SUPPORT_OPEN;
        } else if (status == 2) {
            return EFunctionStatus.SUPPORT_CLOSE;
        }
        return EFunctionStatus.UNSUPPORT;
    }

    /**
     * 20个字节 社交事件提醒设置
     *
     * @param data
     * @param setting 0x01:设置
     * @return
     */
    private byte[] getSocialMsgCmd(FunctionSocailMsgData data, byte setting) {
        // The byte positions match the ones handlerSocialMsgSupport reads from a reply.
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xAD;
        cmd[1] = setting;
        cmd[2] = getcmd(data.getPhone());
        cmd[3] = getcmd(data.getMsg());
        cmd[4] = getcmd(data.getWechat());
        cmd[5] = getcmd(data.getQq());
        cmd[6] = getcmd(data.getSina());//xinlang
        cmd[7] = getcmd(data.getFacebook());
        cmd[8] = getcmd(data.getTwitter());
        cmd[9] = getcmd(data.getFlickr());
        cmd[10] = getcmd(data.getLinkin());
        cmd[11] = getcmd(data.getWhats());
        cmd[12] = getcmd(data.getLine());
        cmd[13] = getcmd(data.getInstagram());
        cmd[14] = getcmd(data.getSnapchat());
        cmd[15] = getcmd(data.getSkype());
        cmd[16] = getcmd(data.getGmail());
        // Bytes 17 and 18 stay 0.
        cmd[19] = getcmd(data.getOther());
        return cmd;
    }


    private byte getcmd(EFunctionStatus status) {
        byte res = 0x00;
        // SUPPORT and SUPPORT_OPEN both encode as 1, any other constant leaves 0, and a null
        // status makes the switch throw NullPointerException.
        switch (status) {
            case UNSUPPORT:
                res = 0x00;
                break;
            case SUPPORT:
            case SUPPORT_OPEN:
                res = 0x01;
                break;
            case SUPPORT_CLOSE:
                res = 0x02;
                break;
        }
        return res;
    }

    /**
     * 推送内容的Byte的集合
     *
     * @return
     */
    private List<byte[]> getListByte(ContentSetting contentSetting) throws Exception {
        // Both lengths are written into contentSetting, so the caller's object is changed and
        // sendSocialMsgContent reads allLength back from it.
        int allLength = VpSpGetUtil.getVpSpVariInstance(mContext).getAllLength();
        int nickNameLength = VpSpGetUtil.getVpSpVariInstance(mContext).getNickNameLength();
        contentSetting.setAllLength(allLength);
        contentSetting.setContactLength(nickNameLength);
        VPLogger.i("**调用往手表推送消息：总包="+allLength+",昵称包长=" + nickNameLength);
        List<byte[]> list = null;
        switch (contentSetting.geteSocailMsg()) {
            case SMS:
                // A nickname length of 0 selects getSmsOneByte and any other value selects
                // getSmsListByte; phone content follows the same rule.
                if (nickNameLength==0){
                    list =VpContentUtil.getSmsOneByte((ContentSmsSetting) contentSetting);
                }else{
                    list = VpContentUtil.getSmsListByte((ContentSmsSetting) contentSetting);
                }
                break;
            case PHONE:
                if (nickNameLength==0){
                    list =VpContentUtil.getPhoneOneByte((ContentPhoneSetting) contentSetting);
                }else{
                    list =VpContentUtil.getPhoneListByte((ContentPhoneSetting) contentSetting);
                }
                break;
            default:
                // Every type other than SMS and PHONE is cast to ContentSocailSetting; a mismatch
                // throws ClassCastException, which sendSocialMsgContent catches.
                list =VpContentUtil.getSocailListByte((ContentSocailSetting) contentSetting);
                break;
        }
        return list;
    }
}
