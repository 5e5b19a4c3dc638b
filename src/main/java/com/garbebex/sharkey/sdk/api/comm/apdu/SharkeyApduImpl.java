/*
 * Puts the APDU interface on top of the static ApduTransport calls as a lazily created singleton.
 * Each method wraps a transport boolean or reply in a fresh CmdRes or ApduRes and sets res to 0
 * only on success. On failure the bean is returned as constructed, with no response list. A single
 * APDU goes through the String overload, because the List overload rejects lists with fewer than
 * two entries.
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.connection.channel.ApduTransport;
import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.conn.SharkeyConnImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APDU 通道相关的接口
 */
public class SharkeyApduImpl implements ISharkeyApduApi{
    private final static Logger logger = LoggerFactory.getLogger(SharkeyConnImpl.class.getSimpleName());
    private static ISharkeyApduApi instance;// 唯一实例
    private static final Object lock = new Object();// 同步锁

    private SharkeyApduImpl(){

    }
    /**
     * 获得唯一实例 双重加锁
     */
    public static ISharkeyApduApi getInstance(){

        // Double-checked creation under the static lock, so concurrent first calls build only one
        // SharkeyApduImpl.
        if(instance == null) {
            synchronized (lock) {
                if(instance == null){
                    return instance = new SharkeyApduImpl();
                }
            }
        }

        return instance;
    }
    /*
    * 打开APDU通道
    * */
    @Override
    public CmdRes openChannel(){
        boolean isSucc= ApduTransport.openApduChannel();

        logger.debug("open apdu channel result:"+isSucc);
        CmdRes cmdRes = new CmdRes();
        // res is set to 0 only on success; otherwise it keeps the value CmdRes is constructed
        // with.
        if(isSucc){
            cmdRes.setRes(0);
        }
        return cmdRes;
    }
    /*
    关闭 APDU通道
    */
    @Override
    public CmdRes closeChannel(){
        CmdRes cmdRes = new CmdRes();
        boolean isSucc= ApduTransport.closeApduChannel();

        logger.debug("close apdu channel result:"+isSucc);
        if(isSucc){
            cmdRes.setRes(0);
        }
        return cmdRes;
    }
    /*
    * 发送single apdu
    * */
    @Override
    public ApduRes sendAndReceiveApdu(String apdu){
        String recApdu = null ;
        // Any exception from the transport is caught here, so a failed send leaves recApdu null
        // and ends in the same unset-result path as an empty reply.
        try {
            recApdu = ApduTransport.sendApdu(apdu);
        }catch (Exception e){

        }
        ApduRes mApduRes = new ApduRes();
        // A null or zero-length reply returns the bean without res 0 and without a response list.
        if(recApdu == null || recApdu.length() == 0){
            return mApduRes ;
        }
        // The single reply is wrapped in a one-element list so that callers read both overloads
        // through the same getApduResps shape.
        List<String> recList = new ArrayList<>();
        recList.add(recApdu);
        mApduRes.setRes(0);
        mApduRes.setApduResps(recList);

        return mApduRes ;
    }
    /*
    *发送 multi apdu
    * */
    @Override
    public ApduRes sendAndReceiveApdu(List<String> apdulist){

        // A null or empty list is rejected with IllegalArgumentException before anything is sent.
        if(apdulist == null || apdulist.size() ==0){
            logger.debug("no apdu to send");
            throw new IllegalArgumentException("no apdu to send");
        }
        List<String> mApduRes = new ArrayList<>();

        // A list of exactly one APDU is also rejected, which forces callers onto the String
        // overload for single commands.
        if(apdulist.size() == 1){
            logger.debug("just  single to send");
            throw new IllegalArgumentException("just  single to send");
        }

        ApduRes mApdu = new ApduRes();
        try {
            mApduRes = ApduTransport.sendApduList(apdulist);
        }catch (Exception e){

        }
        // A transport exception or an empty reply list both return the bean with no result set.
        if(mApduRes == null || mApduRes.size() == 0){
            return mApdu ;
        }

        mApdu.setRes(0);
        mApdu.setApduResps(mApduRes);

        return mApdu ;
    }
    /*
    *切换到快速通道
    */
    @Override
    public CmdRes toFastChannel(){
        // The transport switches the band to fast mode when it is not fast yet; the result is 0
        // when the band is fast, already or after the switch.
        boolean TurnSucc=ApduTransport.isFastMode();
        logger.debug("apdu channel turnToFast result:"+TurnSucc);
        CmdRes res = new CmdRes();
        if(TurnSucc){
            res.setRes(0);
        }
        return res;
    }
}
