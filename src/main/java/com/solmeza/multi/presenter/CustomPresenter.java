/*
 * Turns JSON replies to custom device commands into entity objects via GsonUtil and passes each
 * one to every CommissionCallBack registered on Protocol. The three write replies share the
 * IBeaconRetCode type, while the two read replies use IBeaconGetHead and IBeaconGetUUID. Each
 * method logs, parses and notifies in one pass on the calling thread; nothing is posted elsewhere
 * and no reply is stored.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lazily created singleton; unlike CommonPresenter it does not extend BaseRunnable, so it has no
 * handler to post through.
 */
public class CustomPresenter {

    private static CustomPresenter instance;

    private CustomPresenter() {
    }

    public static synchronized CustomPresenter getInstance() {
        if (instance == null) {
            instance = new CustomPresenter();
        }
        return instance;
    }

    /**
     * Listeners are read from Protocol on each call; iterating the CopyOnWriteArrayList walks a
     * snapshot.
     */
    private CopyOnWriteArrayList<CommissionCallBack> getCallBacks() {
        return Protocol.getInstance().getCommissionCallBack();
    }

    //写入Head回复
    public void writeHeadReply(String json) {
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入Head,json = " + json,
                MessageType.TYPE_CUSTOM_FUNCATION);
        // The string is parsed whatever its content, with no emptiness check, and whatever
        // GsonUtil returns, null included, goes to every listener as is.
        IBeaconRetCode iBeaconRetCode = GsonUtil.analysisJsonToObject(json,
                IBeaconRetCode.class);
        if (getCallBacks() != null) {
            for (CommissionCallBack callBack : getCallBacks()) {
                callBack.onWriteHead(iBeaconRetCode);
            }
        }
    }

    //写入密码回复
    public void writePasswordReply(String json) {
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入密码,json = " + json,
                MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconRetCode iBeaconRetCode = GsonUtil.analysisJsonToObject(json,
                IBeaconRetCode.class);
        if (getCallBacks() != null) {
            for (CommissionCallBack callBack : getCallBacks()) {
                callBack.onWritePassWord(iBeaconRetCode);
            }
        }
    }

    //写入UUID回复
    public void writeUuidReply(String json) {
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入Uuid,json = " + json,
                MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconRetCode iBeaconRetCode = GsonUtil.analysisJsonToObject(json,
                IBeaconRetCode.class);
        if (getCallBacks() != null) {
            for (CommissionCallBack callBack : getCallBacks()) {
                callBack.onWriteUuid(iBeaconRetCode);
            }
        }
    }

    //获取Head回复
    public void getHeadReply(String json) {
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 获取head,json = " + json,
                MessageType.TYPE_CUSTOM_FUNCATION);
        // The read replies parse into their own types rather than IBeaconRetCode, so each listener
        // method receives the matching entity.
        IBeaconGetHead iBeaconGetHead = GsonUtil.analysisJsonToObject(json,
                IBeaconGetHead.class);
        if (getCallBacks() != null) {
            for (CommissionCallBack callBack : getCallBacks()) {
                callBack.onGetHead(iBeaconGetHead);
            }
        }
    }

    //获取Uuid回复
    public void getUuidReply(String json) {
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 获取UUID,json = " + json,
                MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconGetUUID iBeaconGetUUID = GsonUtil.analysisJsonToObject(json,
                IBeaconGetUUID.class);
        if (getCallBacks() != null) {
            for (CommissionCallBack callBack : getCallBacks()) {
                callBack.onGetUuid(iBeaconGetUUID);
            }
        }
    }
}
